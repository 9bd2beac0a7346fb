package com.dradara.util;

public class Browser {
}
