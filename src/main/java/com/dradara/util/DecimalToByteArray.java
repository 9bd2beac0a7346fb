package com.dradara.util;

public class DecimalToByteArray {
}
