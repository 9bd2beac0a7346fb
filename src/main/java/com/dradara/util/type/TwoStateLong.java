/*
 * Holds a changeable long next to the on/off state and unit kept by TwoStateNumber. toString gives
 * only the number, so neither the unit nor the state appears in the text.
 */
package com.dradara.util.type;

/**
 * An integer with a unit and an on/off state.
 */
public class TwoStateLong extends TwoStateNumber {

	private long value;

	public TwoStateLong(long value, boolean state) {
		this(value, state, "");
	}

	public TwoStateLong(long value, boolean state, String unit) {
		super(state, unit);
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
