package com.dradara.util;

public class DateConverter {
}
