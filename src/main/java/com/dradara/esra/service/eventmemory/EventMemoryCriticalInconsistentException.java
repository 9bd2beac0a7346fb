/*
 * TchFMNReader.checkEventArraySizes throws this whenever the board reports more events than the
 * project, whatever the strict-check setting.
 */
package com.dradara.esra.service.eventmemory;

/**
 * The board holds more events than the project defines, so the project file does not fit the
 * unit and reading has to stop.
 */
public class EventMemoryCriticalInconsistentException extends EventMemoryInconsistentException {

	public EventMemoryCriticalInconsistentException(String message) {
		super(message);
	}
}
