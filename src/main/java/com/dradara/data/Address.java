package com.dradara.data;

public class Address {
}
