/*
 * A checked exception with only a message; IEhlService declares it on reading and erasing.
 */
package com.dradara.esra.service.eventhistory.exception;

/**
 * The board rejected a parameter of the event history request.
 */
public class HSPParameterErrorException extends Exception {

	public HSPParameterErrorException(String message) {
		super(message);
	}
}
