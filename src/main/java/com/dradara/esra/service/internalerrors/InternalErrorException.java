/*
 * Carries the nonzero status word a board answered, as thrown by InternalErrorService and read
 * through getStatus.
 */
package com.dradara.esra.service.internalerrors;

/**
 * The board refused an internal error request, for example because it does not support it.
 */
public class InternalErrorException extends Exception {

	private final int status;

	public InternalErrorException(int status) {
		super("Internal error request failed with status " + status);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
