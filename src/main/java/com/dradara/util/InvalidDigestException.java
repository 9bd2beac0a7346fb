/*
 * Signals a check sum that is missing or does not match while a file is read.
 */
package com.dradara.util;

/**
 * The check sum of a file does not match its content.
 */
public class InvalidDigestException extends Exception {

	public InvalidDigestException(String message) {
		super(message);
	}
}
