/*
 * Immutable holder for one board-list row: the station, serial and hardware-revision match
 * patterns, plus the message keys shown to privileged and customer users. The constructor stores
 * the values as given, and STNDataBase.addRecord lowercases the three patterns before building
 * one.
 */
package com.dradara.esra.winst.retrofit;

public class DBRecord {

	private final String stn;
	private final String serialNumber;
	private final String hwRevision;
	private final String privilegedMessageKey;
	private final String customerMessageKey;

	
	public DBRecord(String stn, String serial, String hWrev, String privilegedMessageKey, String customerdMessageKey) {
		this.stn = stn;
		this.serialNumber = serial;
		this.hwRevision = hWrev;
		this.privilegedMessageKey = privilegedMessageKey;
		this.customerMessageKey = customerdMessageKey;
	}


	public String getStn() {
		return stn;
	}


	public String getSerialNumber() {
		return serialNumber;
	}


	public String getHwRevision() {
		return hwRevision;
	}


	public String getPrivilegedMessageKey() {
		return privilegedMessageKey;
	}


	public String getCustomerMessageKey() {
		return customerMessageKey;
	}
	
	
	
}
