package com.dradara.esra.winst.dlg;

/**
 * Listener of the errors of the data log and measurement windows.
 */
public interface ErrorListener
{
	/**
	 * Reports an error without a message of its own.
	 */
	void reportError(Exception ex);

	/**
	 * Shows an error with a message.
	 */
	void showError(String messageText, Exception ex);

	/**
	 * Called when the listener is no longer wanted.
	 */
	void destroy();
}
