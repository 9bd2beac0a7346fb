package com.dradara.util;

public class Transmitter {
}
