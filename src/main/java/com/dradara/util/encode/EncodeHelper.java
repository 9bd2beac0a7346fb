package com.dradara.util.encode;

public class EncodeHelper {
}
