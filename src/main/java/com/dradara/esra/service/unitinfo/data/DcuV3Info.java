/*
 * An immutable holder of the five identification texts. All fields are final, are set once in the
 * constructor, and have no setters.
 */
package com.dradara.esra.service.unitinfo.data;

import com.dradara.data.IData;

import java.io.Serializable;

/**
 * The identification a DCU V3 reports: its program information, car type number, local network
 * address, DCU identifier and software number with version.
 */
public class DcuV3Info implements IData, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty whenever DcuV3UnitInformationReader is not in extended mode, because the reader passes
	 * an empty string in that case.
	 */
	private final String programInfo;
	private final String carTypeNumber;
	private final String localNetworkAddress;
	private final String dcuIdentifier;
	private final String swNumberAndVersion;

	/**
	 * Takes the texts in the order the reader splits them from the answer. Null values are stored
	 * as given.
	 */
	public DcuV3Info(String programInfo, String carTypeNumber, String localNetworkAddress, String dcuIdentifier,
			String swNumberAndVersion) {
		this.programInfo = programInfo;
		this.carTypeNumber = carTypeNumber;
		this.localNetworkAddress = localNetworkAddress;
		this.dcuIdentifier = dcuIdentifier;
		this.swNumberAndVersion = swNumberAndVersion;
	}

	public String getProgramInfo() {
		return programInfo;
	}

	public String getCarTypeNumber() {
		return carTypeNumber;
	}

	public String getLocalNetworkAddress() {
		return localNetworkAddress;
	}

	public String getDcuIdentifier() {
		return dcuIdentifier;
	}

	public String getSwNumberAndVersion() {
		return swNumberAndVersion;
	}
}
