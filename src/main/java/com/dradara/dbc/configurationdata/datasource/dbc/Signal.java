/*
 * Holds one parsed signal; its fields are set once and never change. toString returns only the
 * name, so a list of signals prints as a list of names.
 */
package com.dradara.dbc.configurationdata.datasource.dbc;

/**
 * One SG_ signal of a DBC message: its bit range, byte order, sign, transformation, range and unit.
 */
public class Signal {

	private final String name;
	private final short startBit;
	private final short length;
	/**
	 * True for Intel (little-endian) byte order, false for Motorola (big-endian), as DBC files
	 * mark it.
	 */
	private final boolean intelFormat;
	private final boolean signed;
	/**
	 * The physical value is the raw value times factor plus offset, the DBC convention;
	 * SniffedVariableChannel passes both on to its transformation.
	 */
	private final double factor;
	private final double offset;
	/**
	 * min and max are the physical range as the file states it; nothing here checks them against
	 * the raw bit size.
	 */
	private final double min;
	private final double max;
	private final String unit;

	public Signal(String name, short startBit, short length, boolean intelFormat, boolean signed,
			double factor, double offset, double min, double max, String unit) {
		this.name = name;
		this.startBit = startBit;
		this.length = length;
		this.intelFormat = intelFormat;
		this.signed = signed;
		this.factor = factor;
		this.offset = offset;
		this.min = min;
		this.max = max;
		this.unit = unit;
	}

	public String getName() {
		return name;
	}

	public short getStartBit() {
		return startBit;
	}

	public short getLength() {
		return length;
	}

	public boolean isIntelFormat() {
		return intelFormat;
	}

	public boolean isSigned() {
		return signed;
	}

	public double getFactor() {
		return factor;
	}

	public double getOffset() {
		return offset;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public String getUnit() {
		return unit;
	}

	@Override
	public String toString() {
		return name;
	}
}
