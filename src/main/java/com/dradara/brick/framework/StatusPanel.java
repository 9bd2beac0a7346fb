/*
 * Lays out status bar elements in a single GridBagLayout row, from left to right in the order they
 * are added. Each element gets a lowered bevel border, and a weight that decides how much of the
 * spare width it takes.
 */
package com.dradara.brick.framework;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The status bar of the main window: one row of elements, each with a share of the
 * free width.
 */
public class StatusPanel extends JPanel {

	/**
	 * The next free grid column. Each addElement takes it and increments it, so the order of calls
	 * is the order on screen.
	 */
	private int column = 0;

	public StatusPanel() {
		super(new GridBagLayout());
	}

	/**
	 * Adds the element at the right end of the bar.
	 *
	 * @param weight its share of the free width, 0 for its preferred width only
	 */
	public void addElement(JComponent element, double weight) {
		element.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(0, 2, 0, 2)));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = column++;
		c.gridy = 0;
		// Weights share the spare width in proportion: elements weighted 1 and 3 get a quarter and
		// three quarters of it. Weight 0 takes none.
		c.weightx = weight;
		// BOTH stretches the element over its whole cell, so a weighted element really grows
		// rather than staying centred.
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(1, 1, 1, 1);
		add(element, c);
	}
}
