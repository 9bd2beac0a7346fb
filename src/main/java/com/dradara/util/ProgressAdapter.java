package com.dradara.util;

public class ProgressAdapter {
}
