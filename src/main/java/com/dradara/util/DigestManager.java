package com.dradara.util;

public class DigestManager {
}
