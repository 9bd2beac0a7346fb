/*
 * Serializable base that holds the unit for the typed subclasses; a null unit is stored as "", so
 * getUnit never returns null.
 */
package com.dradara.util.type;

import java.io.Serializable;

/**
 * A number with a physical unit.
 */
public abstract class PhysicalNumber implements Serializable {

	private String unit;

	protected PhysicalNumber(String unit) {
		this.unit = unit == null ? "" : unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit == null ? "" : unit;
	}
}
