/*
 * TwoStateNumber holding a mutable double; the state and the unit are kept by the superclass.
 */
package com.dradara.util.type;

/**
 * A floating point number with a unit and an on/off state.
 */
public class TwoStateDouble extends TwoStateNumber {

	private double value;

	public TwoStateDouble(double value, boolean state) {
		// Without a unit argument, the unit is "".
		this(value, state, "");
	}

	public TwoStateDouble(double value, boolean state, String unit) {
		super(state, unit);
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Shows only the value, leaving out both the state and the unit.
		return Double.toString(value);
	}
}
