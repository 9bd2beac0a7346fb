/*
 * Carries the nonzero status word that a board answered to a critical error read or clear request.
 */
package com.dradara.esra.service.criticalerrors;

/**
 * The board answered a critical error request with a failure status.
 */
public class CriticalErrorException extends Exception {

	private final int status;

	public CriticalErrorException(int status, String message) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
