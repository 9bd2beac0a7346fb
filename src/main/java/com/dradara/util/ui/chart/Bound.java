/*
 * Pairs a value with a flag telling whether it lies inside the queried range; both are fixed at
 * construction, and the value may be any Value subtype.
 */
package com.dradara.util.ui.chart;

import com.dradara.util.ui.chart.data.Value;

/**
 * The value of a channel just before or just after the queried time range, so that a
 * chart can draw its curve up to the edges.
 */
public class Bound {

	private final Value value;
	private final boolean inRange;

	/**
	 * @param inRange whether the value lies within the queried range
	 */
	public Bound(Value value, boolean inRange) {
		this.value = value;
		this.inRange = inRange;
	}

	public Value getValue() {
		return value;
	}

	public boolean isInRange() {
		return inRange;
	}
}
