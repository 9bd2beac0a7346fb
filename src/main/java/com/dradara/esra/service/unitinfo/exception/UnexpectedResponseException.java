/*
 * A checked exception that carries only a message. AbstractMultipleCommandUnitReader.readFirmWare
 * turns it into a null result.
 */
package com.dradara.esra.service.unitinfo.exception;

/**
 * A board answered a unit information request with a status or content the request does not
 * allow, for example no valid application.
 */
public class UnexpectedResponseException extends Exception {

	public UnexpectedResponseException(String message) {
		super(message);
	}
}
