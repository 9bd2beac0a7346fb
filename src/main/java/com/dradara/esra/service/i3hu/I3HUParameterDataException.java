/*
 * Raised by the parameter handler for rejected replies and failed validation, optionally carrying
 * the reply's status value as a numeric error code.
 */
package com.dradara.esra.service.i3hu;

public class I3HUParameterDataException extends Exception {

	private int errorCode;
	
	/**
	 * Package-private form that leaves the message null and errorCode 0.
	 */
	I3HUParameterDataException() {
		
	}
	
	public I3HUParameterDataException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}
	public I3HUParameterDataException(String message) {
		super(message);
	}

	/**
	 * Returns 0 unless the code-taking constructor was used.
	 */
	public int getErrorCode() {
		return errorCode;
	}
	
}
