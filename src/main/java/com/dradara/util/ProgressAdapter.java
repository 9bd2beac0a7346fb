/*
 * Implements the progress listener with no display: progress, activity and action calls do
 * nothing, and every kind of message becomes one line at level 16 in the shared log, so subclasses
 * override only what they show.
 */
package com.dradara.util;

import javax.swing.Action;

/**
 * Progress listener without a display; its internal log messages go to the log.
 */
public class ProgressAdapter implements IProgressListener {

	@Override
	public void startProgress() {
	}

	@Override
	public void finishProgress() {
	}

	@Override
	public void setPercent(int percent) {
	}

	@Override
	public void setPercent(int from, int to, long millis) {
	}

	@Override
	public void setMainActivity(String activity) {
	}

	@Override
	public void setActityDescriptor(String descriptor) {
	}

	@Override
	public void setActions(Action[] actions) {
	}

	@Override
	public void fireErrorMessage(String message, Exception cause) {
		// Only the message reaches the log; the cause is not written.
		LogViewTransmitter.create().println(16, message);
	}

	@Override
	public void fireWarningMessage(String message) {
		LogViewTransmitter.create().println(16, message);
	}

	@Override
	public void fireInformationMessage(String message) {
		LogViewTransmitter.create().println(16, message);
	}

	@Override
	public void fireInternalLogMessage(String message) {
		LogViewTransmitter.create().println(16, message);
	}
}
