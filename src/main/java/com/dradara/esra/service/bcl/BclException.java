/*
 * Carries the nonzero status word that a board's BCL answered. BclService throws it when the first
 * answer word is not 0.
 */
package com.dradara.esra.service.bcl;

/**
 * The boot loader (BCL) of a board refused a request.
 */
public class BclException extends Exception {

	private final int status;

	public BclException(int status, String message) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
