/*
 * Draws a bar chart: each signal gets an equal column whose filled height is the value's share of
 * the span between the bounds, with the raw value and unit written below.
 */
package com.dradara.util.visualization.chartcontrol;

import com.dradara.util.visualization.VisualControl;
import com.dradara.util.visualization.VisualRange;
import com.dradara.util.visualization.VisualSignal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * A column for each signal, from the lower to the higher bound; a column whose value lies
 * in a range takes the range's colour.
 */
public class ChartControl extends VisualControl {

	private final String unit;
	private final double lowerBound;
	private final double higherBound;

	public ChartControl(String title, String unit, double lowerBound, double higherBound) {
		super(title);
		// the graphical controls show the title that the project gives them
		setBorder(javax.swing.BorderFactory.createTitledBorder(title));
		this.unit = unit;
		this.lowerBound = lowerBound;
		this.higherBound = higherBound;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets in = getInsets();
		int n = orderedSignalList.size();
		int width = getWidth() - in.left - in.right;
		// 20 pixels are kept below the columns for the value text.
		int height = getHeight() - in.top - in.bottom - 20;
		if (n == 0 || width <= 0 || height <= 0) {
			return;
		}
		double span = higherBound - lowerBound;
		// Integer division: 200 pixels for 3 signals give columns of 66, leaving 2 pixels unused.
		int columnWidth = width / n;
		for (int i = 0; i < n; i++) {
			VisualSignal signal = orderedSignalList.get(i);
			double value = Math.max(lowerBound, Math.min(higherBound, signal.getCurrentValue()));
			// The clamped value sets the height. With bounds 0 to 100 and 100 pixels, a value of
			// 25 fills 25 pixels and 150 fills the whole column; a zero span fills nothing.
			int h = span == 0 ? 0 : (int) ((value - lowerBound) / span * height);
			// The range is looked up with the unclamped value, and its colour is used only while
			// the signal is active.
			VisualRange range = findRange(signal.getCurrentValue());
			g.setColor(range != null && signal.isActive() ? range.getColor() : signal.getColor());
			int x = in.left + i * columnWidth + 2;
			g.fillRect(x, in.top + height - h, columnWidth - 4, h);
			g.setColor(Color.black);
			g.drawRect(x, in.top, columnWidth - 4, height);
			g.drawString(signal.getCurrentValue() + " " + unit, x, in.top + height + 15);
		}
	}
}
