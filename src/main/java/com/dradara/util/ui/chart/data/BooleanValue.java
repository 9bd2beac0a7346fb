/*
 * Immutable true or false reading with its time stamp; getType reports BOOLEAN so callers know to
 * cast to this class.
 */
package com.dradara.util.ui.chart.data;

/**
 * A measured state at a time stamp.
 */
public class BooleanValue extends Value {

	private final boolean value;

	public BooleanValue(boolean value, long timeStamp) {
		super(timeStamp);
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	@Override
	public TYPE getType() {
		return TYPE.BOOLEAN;
	}
}
