/*
 * Adds a changeable on/off flag to the unit held by PhysicalNumber. Subclasses such as
 * TwoStateLong supply the number itself and its text.
 */
package com.dradara.util.type;

/**
 * A number with a unit and an on/off state, e.g. an interval that is enabled or not.
 */
public abstract class TwoStateNumber extends PhysicalNumber {

	private boolean state;

	protected TwoStateNumber(boolean state, String unit) {
		super(unit);
		this.state = state;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
