/*
 * Checked exception built from either a cause or a message about an unreadable server answer.
 */
package com.dradara.esra.winst.update;

/**
 * The answer of the update server cannot be read.
 */
public class SolidException extends Exception {

	public SolidException(Throwable cause) {
		super(cause);
	}

	public SolidException(String message) {
		super(message);
	}
}
