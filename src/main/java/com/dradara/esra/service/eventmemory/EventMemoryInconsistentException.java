/*
 * Extends EventMemoryException, so catching that also catches inconsistencies, critical ones
 * included.
 */
package com.dradara.esra.service.eventmemory;

/**
 * The board holds a different number of events than the project defines for it.
 */
public class EventMemoryInconsistentException extends EventMemoryException {

	public EventMemoryInconsistentException(String message) {
		super(message);
	}
}
