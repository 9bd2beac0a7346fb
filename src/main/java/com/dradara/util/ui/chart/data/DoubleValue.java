/*
 * Immutable numeric reading with its time stamp; getType reports DOUBLE so callers know to cast to
 * this class.
 */
package com.dradara.util.ui.chart.data;

/**
 * A measured number at a time stamp.
 */
public class DoubleValue extends Value {

	private final double value;

	public DoubleValue(double value, long timeStamp) {
		super(timeStamp);
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	@Override
	public TYPE getType() {
		return TYPE.DOUBLE;
	}
}
