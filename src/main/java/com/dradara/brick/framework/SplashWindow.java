/*
 * Shows a fixed-size, undecorated window at the centre of the screen with the product name and
 * version in large bold type, and a status line underneath. The status line is the only part that
 * changes after construction, through setStatusText.
 */
package com.dradara.brick.framework;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Window shown in the middle of the screen while the framework loads: the product,
 * its version and what is being done.
 */
public class SplashWindow extends JWindow {

	/**
	 * Kept as a field because it is the one label that setStatusText rewrites; the product label
	 * is never touched again.
	 */
	private final JLabel statusLabel;

	public SplashWindow(String statusText, String productName, String version) {
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.setBackground(Color.white);
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray),
				BorderFactory.createEmptyBorder(20, 30, 10, 30)));
		JLabel productLabel = new JLabel(productName + " " + version, SwingConstants.CENTER);
		productLabel.setFont(productLabel.getFont().deriveFont(Font.BOLD, 24f));
		statusLabel = new JLabel(statusText, SwingConstants.LEFT);
		panel.add(productLabel, BorderLayout.CENTER);
		panel.add(statusLabel, BorderLayout.SOUTH);
		getContentPane().add(panel);
		// The size is fixed at 400 by 160 rather than packed. The null argument of
		// setLocationRelativeTo centres the window on the screen.
		setSize(400, 160);
		setLocationRelativeTo(null);
	}

	public void setStatusText(String statusText) {
		statusLabel.setText(statusText);
		// Paints the label at once instead of queueing a repaint, so the new text shows even when
		// the caller keeps the event dispatch thread busy with loading until it returns.
		statusLabel.paintImmediately(statusLabel.getVisibleRect());
	}
}
