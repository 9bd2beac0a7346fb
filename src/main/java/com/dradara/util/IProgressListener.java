/*
 * Declares the callbacks through which a long-running work reports its progress in percent, its
 * overall and current activity, the actions it offers the user, and its error, warning,
 * information and internal log messages.
 */
package com.dradara.util;

import javax.swing.Action;

/**
 * Receiver of the progress and the messages of a work.
 */
public interface IProgressListener {

	void startProgress();

	void finishProgress();

	/**
	 * @param percent the progress, 0 to 100
	 */
	void setPercent(int percent);

	/**
	 * The progress moves from from to to within millis milliseconds.
	 */
	void setPercent(int from, int to, long millis);

	/**
	 * @param activity what the work as a whole does
	 */
	void setMainActivity(String activity);

	/**
	 * @param descriptor what the work does now
	 */
	void setActityDescriptor(String descriptor);

	/**
	 * @param actions the buttons offered while the work runs, null for none
	 */
	void setActions(Action[] actions);

	void fireErrorMessage(String message, Exception cause);

	void fireWarningMessage(String message);

	void fireInformationMessage(String message);

	void fireInternalLogMessage(String message);
}
