package com.dradara.util;

public class ScreenDevice {
}
