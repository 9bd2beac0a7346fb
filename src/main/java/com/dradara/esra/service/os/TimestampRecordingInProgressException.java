/*
 * Checked exception thrown by startRecordingTimestampsToFlash when the board answers status 2.
 */
package com.dradara.esra.service.os;

/**
 * A recording of time stamps into the flash is running already.
 */
public class TimestampRecordingInProgressException extends Exception {

	public TimestampRecordingInProgressException(String message) {
		super(message);
	}
}
