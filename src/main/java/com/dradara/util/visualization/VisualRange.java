/*
 * Immutable interval of values, together with the colour that controls draw it in.
 */
package com.dradara.util.visualization;

import java.awt.Color;

/**
 * A range of values that a control marks in a colour, e.g. the red end of a meter.
 */
public class VisualRange {

	private final double lowerBound;
	private final double higherBound;
	private final Color color;

	public VisualRange(double lowerBound, double higherBound, Color color) {
		this.lowerBound = lowerBound;
		this.higherBound = higherBound;
		this.color = color;
	}

	public double getLowerBound() {
		return lowerBound;
	}

	public double getHigherBound() {
		return higherBound;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * @return whether the value lies within the range
	 */
	public boolean contains(double value) {
		// Both bounds are included, so 80 to 100 holds both 80 and 100; when the lower bound is
		// above the higher one, no value is held.
		return value >= lowerBound && value <= higherBound;
	}
}
