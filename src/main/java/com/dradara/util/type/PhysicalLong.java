/*
 * PhysicalNumber holding a mutable long; toString gives only the digits, without the unit.
 */
package com.dradara.util.type;

/**
 * An integer with a physical unit.
 */
public class PhysicalLong extends PhysicalNumber {

	private long value;

	public PhysicalLong(long value, String unit) {
		super(unit);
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
