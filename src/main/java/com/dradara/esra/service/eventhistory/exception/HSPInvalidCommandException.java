/*
 * A checked exception with only a message; IEhlService declares it on reading and erasing.
 */
package com.dradara.esra.service.eventhistory.exception;

/**
 * The board does not know the event history command.
 */
public class HSPInvalidCommandException extends Exception {

	public HSPInvalidCommandException(String message) {
		super(message);
	}
}
