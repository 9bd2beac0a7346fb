/*
 * Adapts a com.dradara.esra.winst.ui ProgressBarDialog to the progress listener calls.
 * Percentages, titles, descriptions and actions go straight to the dialog. Errors, warnings and
 * information are shown as dialogs over it, handed to KBSwingExecutor.executeWithWait. Internal
 * log messages skip the dialog and go to the log view. The percent calls carry no phase, so the
 * bar shows the values as given.
 */
package com.dradara.util.progress;

import com.dradara.util.IProgressListener;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.ui.KBErrorDialog;
import com.dradara.util.ui.KBSwingExecutor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Progress listener showing the progress of a work in a progress bar dialog and its
 * messages in message dialogs.
 */
public class DefaultProgressListener implements IProgressListener {

	/**
	 * Every call goes to this dialog, which is either reused from the caller or created here, so
	 * it is never null.
	 */
	private final com.dradara.esra.winst.ui.ProgressBarDialog dialog;

	/**
	 * @param parent a progress bar dialog to show the progress in, or the owner of a new one
	 */
	public DefaultProgressListener(Component parent, String title) {
		// A parent that is already a progress dialog is used as the display itself; a Dialog, or
		// else a Frame, becomes the owner of a new one. Any other component fails with
		// ClassCastException, and null gives a dialog without an owner.
		if (parent instanceof com.dradara.esra.winst.ui.ProgressBarDialog) {
			dialog = (com.dradara.esra.winst.ui.ProgressBarDialog) parent;
		} else if (parent instanceof Dialog) {
			dialog = new com.dradara.esra.winst.ui.ProgressBarDialog((Dialog) parent);
		} else {
			dialog = new com.dradara.esra.winst.ui.ProgressBarDialog((Frame) parent);
		}
		dialog.setTitle(title);
	}

	/**
	 * Shows the progress and starts the thread doing the work.
	 */
	public void startThread(Thread thread) {
		// Progress starts before the thread, so the dialog is up before the work sends its first
		// update.
		startProgress();
		thread.start();
	}

	@Override
	public void startProgress() {
		// Passes true for the flag that KBProgressBarDialog forwards as showDescription.
		dialog.startProgress(true);
	}

	@Override
	public void finishProgress() {
		dialog.finishProgress();
	}

	@Override
	public void setPercent(int percent) {
		dialog.setPercent(percent);
	}

	@Override
	public void setPercent(int from, int to, long millis) {
		dialog.setPercent(from, to, millis);
	}

	@Override
	public void setMainActivity(String activity) {
		// The main activity replaces the title given to the constructor.
		dialog.setTitle(activity);
	}

	@Override
	public void setActityDescriptor(String descriptor) {
		dialog.setDescription(descriptor);
	}

	@Override
	public void setActions(Action[] actions) {
		dialog.setActions(actions);
	}

	@Override
	public void fireErrorMessage(String message, Exception cause) {
		KBSwingExecutor.executeWithWait(() -> KBErrorDialog.showMessageDialog(getText("Error"), message, dialog, cause));
	}

	@Override
	public void fireWarningMessage(String message) {
		KBSwingExecutor.executeWithWait(() -> JOptionPane.showMessageDialog(dialog, message, getText("Warning"), JOptionPane.WARNING_MESSAGE));
	}

	@Override
	public void fireInformationMessage(String message) {
		KBSwingExecutor.executeWithWait(() -> JOptionPane.showMessageDialog(dialog, message, getText("Information"), JOptionPane.INFORMATION_MESSAGE));
	}

	@Override
	public void fireInternalLogMessage(String message) {
		LogViewTransmitter.create().println(16, message);
	}

	private static String getText(String key) {
		// The bundle is looked up for each message; the dialog titles are keys of
		// WinstResourceBundle.
		return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString(key);
	}
}
