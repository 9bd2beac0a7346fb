/*
 * Holds a parsed message in final fields, though the signals list is kept by reference. toString
 * renders it like a BO_ line, e.g. "BO_ 100 Engine: 8 [Rpm, Temp]", with each signal shown by its
 * name.
 */
package com.dradara.dbc.configurationdata.datasource.dbc;

import java.util.List;

/**
 * One BO_ message of a DBC file: its CAN ID, name, length in bytes and its SG_ signals.
 */
public class DBCCanMessage {

	private final int id;
	private final String name;
	private final int length;
	private final List<Signal> signals;

	public DBCCanMessage(int id, String name, int length, List<Signal> signals) {
		this.id = id;
		this.name = name;
		this.length = length;
		this.signals = signals;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getLength() {
		return length;
	}

	public List<Signal> getSignals() {
		return signals;
	}

	@Override
	public String toString() {
		return "BO_ " + id + " " + name + ": " + length + " " + signals;
	}
}
