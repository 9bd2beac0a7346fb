/*
 * A checked exception carrying only a message, declared by both IEhlService operations.
 */
package com.dradara.esra.service.eventhistory.exception;

/**
 * The board reported an error for the event history request.
 */
public class HSPErrorException extends Exception {

	public HSPErrorException(String message) {
		super(message);
	}
}
