/*
 * Turns a parsed signal into a measurement channel. The name, unit, a type code and the data
 * source go to the base class, while the CAN ID and bit layout are copied here. The signal's
 * factor and offset become the base class's transformation.
 */
package com.dradara.dbc.configurationdata.datasource.dbc;

import com.dradara.measurement.configurationdata.datasource.TransformedDSChannel;

/**
 * A signal of a CAN message that is read off the bus ("sniffed"): its CAN ID, bit position, size,
 * byte order and sign, with the signal's factor and offset as transformation. A one-bit signal is
 * a boolean (type 2), any other an integer (type 0).
 */
public class SniffedVariableChannel extends TransformedDSChannel {

	private final int canId;
	private final int startBit;
	private final int sizeBit;
	private final boolean intelFormat;
	private final boolean signed;

	public SniffedVariableChannel(int id, DBCDataSource dataSource, int canId, Signal signal) {
		// For example, an 8-bit signal gets type 0 and a 1-bit flag gets type 2.
		super(id, signal.getName(), signal.getUnit(), signal.getLength() == 1 ? 2 : 0, dataSource);
		this.canId = canId;
		this.startBit = signal.getStartBit();
		// The short length is widened to int; it is the same value that chose the channel type
		// above.
		this.sizeBit = signal.getLength();
		this.intelFormat = signal.isIntelFormat();
		this.signed = signal.isSigned();
		setFactor(signal.getFactor());
		setOffset(signal.getOffset());
	}

	public int getCanId() {
		return canId;
	}

	public int getStartBit() {
		return startBit;
	}

	public int getSizeBit() {
		return sizeBit;
	}

	public boolean isIntelFormat() {
		return intelFormat;
	}

	public boolean isSigned() {
		return signed;
	}
}
