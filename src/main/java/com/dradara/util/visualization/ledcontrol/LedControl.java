/*
 * Paints one row per signal, a lamp followed by the signal's name, in display order from the top.
 */
package com.dradara.util.visualization.ledcontrol;

import com.dradara.util.visualization.VisualControl;
import com.dradara.util.visualization.VisualRange;
import com.dradara.util.visualization.VisualSignal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A lamp for each signal with its name: lit green while the value is not 0, in the colour
 * of a range holding the value when there is one, gray while the signal is inactive.
 */
public class LedControl extends VisualControl {

	private static final int LED_SIZE = 14;

	public LedControl(String title) {
		super(title);
		// the graphical controls show the title that the project gives them
		setBorder(javax.swing.BorderFactory.createTitledBorder(title));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets in = getInsets();
		int y = in.top + 4;
		for (VisualSignal signal : orderedSignalList) {
			double value = signal.getCurrentValue();
			VisualRange range = findRange(value);
			Color color;
			// Colour priority: gray when inactive first, then the colour of a range holding the
			// value, then green for a non-zero value and dark gray for zero.
			if (!signal.isActive()) {
				color = Color.gray;
			} else if (range != null) {
				color = range.getColor();
			} else {
				color = value != 0 ? Color.green : Color.darkGray;
			}
			g.setColor(color);
			g.fillOval(in.left + 4, y, LED_SIZE, LED_SIZE);
			g.setColor(Color.black);
			g.drawOval(in.left + 4, y, LED_SIZE, LED_SIZE);
			// The name starts right of the lamp, with its baseline near the lamp's bottom edge.
			g.drawString(signal.getName(), in.left + 8 + LED_SIZE, y + LED_SIZE - 2);
			// Rows are 20 pixels apart, so the third signal's lamp starts 44 pixels below the
			// inner top.
			y += LED_SIZE + 6;
		}
	}
}
