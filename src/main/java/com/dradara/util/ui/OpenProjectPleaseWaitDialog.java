/*
 * Please-wait dialog whose title and message are the Please_wait and Opening_project... texts of
 * the Winst resource bundle, placed over the parent's window.
 */
package com.dradara.util.ui;

import com.dradara.util.KBResourceBundle;

import java.awt.Component;

/**
 * Please-wait dialog shown while a project opens.
 */
public class OpenProjectPleaseWaitDialog extends PleaseWaitDialog {

	public OpenProjectPleaseWaitDialog(Component parent) {
		super(parent, KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Please_wait"),
				KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Opening_project..."));
	}
}
