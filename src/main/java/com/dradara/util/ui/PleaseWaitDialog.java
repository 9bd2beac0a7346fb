/*
 * Shows a message, with an optional image to its left, in a small dialog while work goes on. Each
 * constructor lays out the two labels and passes the message to setMessage, which packs the dialog
 * and centres it on its owner; setImage packs again. display shows the dialog without blocking.
 * show starts the given work thread, starts a second thread that waits for the work to end and
 * then disposes the dialog on the event thread, and blocks the caller in the modal setVisible
 * until that dispose happens.
 */
package com.dradara.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Small dialog asking the user to wait while work goes on.
 */
public class PleaseWaitDialog extends JDialog {

	private final JLabel messageLabel = new JLabel();
	private final JLabel imageLabel = new JLabel();

	public PleaseWaitDialog(String title, String message) {
		this((Component) null, title, message);
	}

	public PleaseWaitDialog(Component parent, String title) {
		this(parent, title, title);
	}

	public PleaseWaitDialog(Component parent, String title, String message) {
		// The owner is the parent itself when it is a Window, otherwise the window that contains
		// it, and null when there is no parent.
		super(parent instanceof Window ? (Window) parent
				: (parent == null ? null : SwingUtilities.getWindowAncestor(parent)), title);
		// The user cannot close the dialog while work runs, so it goes away only through dispose,
		// as show does once its work ends.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 20, 15, 20));
		panel.add(imageLabel, BorderLayout.WEST);
		panel.add(messageLabel, BorderLayout.CENTER);
		getContentPane().add(panel);
		// The message is set after the labels are added, so the pack inside setMessage measures
		// the finished layout.
		setMessage(message);
	}

	public static PleaseWaitDialog create(Component parent, String title, String message) {
		return new PleaseWaitDialog(parent, title, message);
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
		// A longer or shorter message changes the dialog's size, so it is packed and centred again
		// each time.
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * @param path resource path of the image shown beside the message
	 */
	public void setImage(String path) {
		URL url = PleaseWaitDialog.class.getResource(path);
		// Class.getResource resolves a path without a leading slash against this class's package;
		// a path it cannot find leaves the dialog without an image instead of failing.
		imageLabel.setIcon(url == null ? null : new ImageIcon(url));
		pack();
	}

	/**
	 * Shows the dialog without blocking the caller.
	 */
	public void display() {
		setModal(false);
		setVisible(true);
	}

	/**
	 * Runs the work and shows the dialog until it has ended; blocks the caller meanwhile.
	 */
	public void show(final Thread work) {
		// The dialog must be modal before setVisible, or the setVisible call at the end would
		// return at once instead of blocking.
		setModal(true);
		// The work starts before the dialog is shown, because the modal setVisible does not return
		// until the dialog is disposed.
		work.start();
		new Thread("PleaseWaitDialog") {
			@Override
			public void run() {
				try {
					work.join();
				} catch (InterruptedException e) {
					// An interrupted wait keeps the interrupt flag set and still goes on to
					// dispose the dialog, so the caller is not left blocked.
					Thread.currentThread().interrupt();
				}
				// Swing components are changed only on the event dispatch thread, so the dispose
				// is queued there instead of being called from this thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						dispose();
					}
				});
			}
		}.start();
		setVisible(true);
	}
}
