/*
 * Thrown with the node number and status byte when an answer's first byte is not zero.
 */
package com.dradara.esra.service.eventmemory;

/**
 * The board answered an event memory request with a failure status.
 */
public class EventMemoryException extends Exception {

	public EventMemoryException(String message) {
		super(message);
	}
}
