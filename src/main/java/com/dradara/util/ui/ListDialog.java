/*
 * Shows a modal information dialog whose message is a label above a scrolling list of the items,
 * and returns when the user closes it.
 */
package com.dradara.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Message dialog with a list below the message.
 */
public class ListDialog {

	public static void showList(Component parent, String title, String message, Vector items) {
		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(new JList(items));
		// The preferred size fixes the list area at 400 by 150 pixels, so long lists scroll
		// instead of growing the dialog.
		scroll.setPreferredSize(new Dimension(400, 150));
		panel.add(scroll, BorderLayout.CENTER);
		JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
