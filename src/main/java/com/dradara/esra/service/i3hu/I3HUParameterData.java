/*
 * Holds the five text fields of a unit's parameter record that the handler reads from and writes
 * to the device. Every value stays a string, so dates are kept unparsed and are only checked by
 * the handler's validate method.
 */
package com.dradara.esra.service.i3hu;

public class I3HUParameterData {

	private String partNumber;
	private String serialNumber;
	private String dateOfProduction;
	private String dateOfLastOverhaul;
	private String strStatus;
	
	/**
	 * Used when decoding a read reply, which may carry trailing status text. It delegates to the
	 * four-argument constructor first, so the status is set last.
	 */
	public I3HUParameterData(String partNumber, String serialNumber, String dateOfProduction,
			String dateOfLastOverhaul, String strStatus) {
		this(partNumber,serialNumber,dateOfProduction,dateOfLastOverhaul);
		this.strStatus=strStatus;
	}

	/**
	 * Leaves strStatus null; the handler's write path sends only the other four fields and never
	 * reads the status.
	 */
	public I3HUParameterData(String partNumber, String serialNumber, String dateOfProduction,
			String dateOfLastOverhaul) {
		this.partNumber = partNumber;
		this.serialNumber = serialNumber;
		this.dateOfProduction = dateOfProduction;
		this.dateOfLastOverhaul = dateOfLastOverhaul;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getDateOfProduction() {
		return dateOfProduction;
	}

	public void setDateOfProduction(String dateOfProduction) {
		this.dateOfProduction = dateOfProduction;
	}

	public String getDateOfLastOverhaul() {
		return dateOfLastOverhaul;
	}

	public void setDateOfLastOverhaul(String dateOfLastOverhaul) {
		this.dateOfLastOverhaul = dateOfLastOverhaul;
	}

	public String getStrStatus() {
		return strStatus;
	}

	public void setStrStatus(String strStatus) {
		this.strStatus = strStatus;
	}
}
