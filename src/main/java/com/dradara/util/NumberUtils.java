package com.dradara.util;

public class NumberUtils {
}
