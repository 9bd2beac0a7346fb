package com.dradara.util;

public class Wrap {
}
