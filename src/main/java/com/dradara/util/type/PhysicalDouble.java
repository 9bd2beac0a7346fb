/*
 * PhysicalNumber holding a mutable double; toString gives only the number, so 2.5 with unit m
 * prints 2.5.
 */
package com.dradara.util.type;

/**
 * A floating point number with a physical unit.
 */
public class PhysicalDouble extends PhysicalNumber {

	private double value;

	public PhysicalDouble(double value, String unit) {
		super(unit);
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
		return Double.toString(value);
	}
}
