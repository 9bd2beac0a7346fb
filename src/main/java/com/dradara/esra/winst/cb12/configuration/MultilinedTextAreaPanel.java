/*
 * Provides a read-only text area that wraps its text at word boundaries and fills the whole panel,
 * so a long value can be painted over several lines.
 */
package com.dradara.esra.winst.cb12.configuration;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A panel showing a text wrapped over several lines, used to paint long table cells.
 */
public class MultilinedTextAreaPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected JTextArea descriptionTextArea = new JTextArea();

	public MultilinedTextAreaPanel() {
		super(new BorderLayout());
		// Wrapping by word keeps words whole across lines; the area is read-only because it only
		// displays.
		descriptionTextArea.setLineWrap(true);
		descriptionTextArea.setWrapStyleWord(true);
		descriptionTextArea.setEditable(false);
		descriptionTextArea.setBorder(null);
		add(descriptionTextArea, BorderLayout.CENTER);
	}
}
