package com.dradara.util;

public class HexStringBuilder {
}
