package com.dradara.util;

public enum DataType {
}
