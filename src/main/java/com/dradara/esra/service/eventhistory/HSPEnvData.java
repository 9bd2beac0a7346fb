/*
 * Immutable holder of one environment value as decoded by HSPProtocol: name, value and unit as
 * text, plus, for bit fields, two parallel arrays pairing the state name at index m with its value
 * at index m. The three-argument constructor leaves both arrays null, which is what isBitfield
 * tests.
 */
package com.dradara.esra.service.eventhistory;

import java.io.Serializable;

/**
 * One environment value stored with an event history entry. A bit field value also carries the
 * names of its bits and the state of each.
 */
public class HSPEnvData implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String envDataName;
	private final String envDataValue;
	private final String envDataUnit;
	private final String[] envDataStates;
	private final int[] envDataStatesValues;

	public HSPEnvData(String name, String value, String unit) {
		this(name, value, unit, null, null);
	}

	public HSPEnvData(String name, String value, String unit, String[] states, int[] stateValues) {
		this.envDataName = name;
		this.envDataValue = value;
		this.envDataUnit = unit;
		this.envDataStates = states;
		this.envDataStatesValues = stateValues;
	}

	public String getEnvDataName() {
		return envDataName;
	}

	public String getEnvDataValue() {
		return envDataValue;
	}

	public String getEnvDataUnit() {
		return envDataUnit;
	}

	/**
	 * Only the states array decides; HSPProtocol always sets both arrays together, or neither.
	 */
	public boolean isBitfield() {
		return envDataStates != null;
	}

	public String[] getEnvDataStates() {
		return envDataStates;
	}

	public int[] getEnvDataStatesValues() {
		return envDataStatesValues;
	}
}
