/*
 * A checked exception carrying only a message, declared by both IEhlService operations.
 */
package com.dradara.esra.service.eventhistory.exception;

/**
 * The board refused access to its event history.
 */
public class HSPNoAccessException extends Exception {

	public HSPNoAccessException(String message) {
		super(message);
	}
}
