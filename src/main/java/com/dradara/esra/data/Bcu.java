package com.dradara.esra.data;

public class Bcu {
}
