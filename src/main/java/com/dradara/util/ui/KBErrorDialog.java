/*
 * Shows error dialogs through a replaceable factory. The default factory turns the cause's stack
 * trace into text, and createDefaultDialog places that text in a scrolling area below the message
 * in an error option pane. showMessageDialog prints the cause to standard error, asks the current
 * factory for a dialog, applies modality and shows it.
 */
package com.dradara.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Error message dialog; the stack trace of a cause, when there is one, is shown below
 * the message. The program may set its own factory for the dialogs.
 */
public class KBErrorDialog {

	/**
	 * Makes the error dialogs.
	 */
	public interface DialogFactory {

		/**
		 * @param cause the cause of the error, may be null
		 */
		JDialog createDialog(Component parent, String title, String message, Throwable cause);
	}

	/**
	 * The default factory passes null details when there is no cause, so such a dialog shows the
	 * message alone.
	 */
	private static DialogFactory dialogFactory = new DialogFactory() {
		@Override
		public JDialog createDialog(Component parent, String title, String message, Throwable cause) {
			return createDefaultDialog(parent, title, message, cause == null ? null : getStackTrace(cause));
		}
	};

	public static void setDialogFactory(DialogFactory factory) {
		// Replaces the factory for every dialog shown after this call.
		dialogFactory = factory;
	}

	public static void showMessageDialog(String title, String message, Component parent) {
		showMessageDialog(title, message, parent, null, true);
	}

	public static void showMessageDialog(String title, String message, Component parent, Throwable cause) {
		showMessageDialog(title, message, parent, cause, true);
	}

	public static void showMessageDialog(String title, String message, Component parent, boolean modal) {
		showMessageDialog(title, message, parent, null, modal);
	}

	/**
	 * @param modal whether the call waits until the dialog is closed
	 */
	public static void showMessageDialog(String title, String message, Component parent, Throwable cause,
			boolean modal) {
		if (cause != null) {
			// The trace also goes to standard error, so it is kept even after the dialog is
			// closed.
			cause.printStackTrace();
		}
		JDialog dialog = dialogFactory.createDialog(parent, title, message, cause);
		// The modality is set after the factory returns, so it overrides whatever the factory
		// chose. For a modal dialog, setVisible blocks until it is closed.
		dialog.setModal(modal);
		dialog.setVisible(true);
	}

	/**
	 * @return the stack trace of the throwable as text
	 */
	public static String getStackTrace(Throwable cause) {
		StringWriter text = new StringWriter();
		// The stack trace is printed into a string buffer instead of a stream.
		cause.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	/**
	 * @param details text shown below the message, may be null
	 * @return an error dialog with the message and the details
	 */
	public static JDialog createDefaultDialog(Component parent, String title, String message, String details) {
		// Without details, the plain message string is the whole content of the pane.
		Object content = message;
		if (details != null) {
			JPanel panel = new JPanel(new BorderLayout(0, 10));
			panel.add(new JLabel(message), BorderLayout.NORTH);
			JTextArea area = new JTextArea(details);
			area.setEditable(false);
			JScrollPane scroll = new JScrollPane(area);
			// The trace area's preferred size is fixed at 500 by 200 pixels, and long traces
			// scroll inside it.
			scroll.setPreferredSize(new Dimension(500, 200));
			panel.add(scroll, BorderLayout.CENTER);
			content = panel;
		}
		JOptionPane pane = new JOptionPane(content, JOptionPane.ERROR_MESSAGE);
		JDialog dialog = pane.createDialog(parent, title);
		// The dialog from JOptionPane is not resizable by default. Allowing it lets the user
		// enlarge the trace area.
		dialog.setResizable(true);
		return dialog;
	}
}
