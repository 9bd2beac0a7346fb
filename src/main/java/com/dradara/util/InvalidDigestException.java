package com.dradara.util;

public class InvalidDigestException extends Exception {
}
