/*
 * Text pane that the user can read but not edit.
 */
package com.dradara.util.ui;

import javax.swing.JTextPane;

/**
 * Read-only text pane of a log tab.
 */
public class LogTextPain extends JTextPane {

	public LogTextPain() {
		setEditable(false);
	}
}
