package com.dradara.data;

public class Data {
}
