/*
 * Immutable base of chart readings: it stores the time stamp, and getType tells which subclass
 * holds the reading.
 */
package com.dradara.util.ui.chart.data;

/**
 * A measured value at a time stamp.
 */
public abstract class Value {

	/**
	 * The kinds of values.
	 */
	public enum TYPE {
		DOUBLE, BOOLEAN
	}

	private final long timeStamp;

	protected Value(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public abstract TYPE getType();
}
