/*
 * Builds WinST error dialogs on the default dialog of `KBErrorDialog`, adding the product, version
 * and build line above the stack trace.
 */
package com.dradara.esra.winst;

import com.dradara.util.ui.KBErrorDialog;

import java.awt.Component;

import javax.swing.JDialog;

/**
 * Error dialogs of WinST: the details name the program version before the stack trace,
 * so that a reported error tells the version it came from.
 */
public class WinstErrorDialogFactory implements KBErrorDialog.DialogFactory {

	@Override
	public JDialog createDialog(Component parent, String title, String message, Throwable cause) {
		String details = null;
		// Without a cause the details stay null, and the default dialog gets none. With a cause
		// the version line needs the application context to be set.
		if (cause != null) {
			details = WinstContext.getVersionInfo() + "\n" + KBErrorDialog.getStackTrace(cause);
		}
		return KBErrorDialog.createDefaultDialog(parent, title, message, details);
	}
}
