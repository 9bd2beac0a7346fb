/*
 * An immutable pair of node number and serial number, set once in the constructor. The serial
 * number is stored as given, including null.
 */
package com.dradara.esra.service.unitinfo.data;

import com.dradara.data.IData;

import java.io.Serializable;

/**
 * The serial number of the board at a node.
 */
public class SerialNumberData implements IData, Serializable {

	private static final long serialVersionUID = 1L;

	private final int nodeNumber;
	private final String serialNumber;

	public SerialNumberData(int nodeNumber, String serialNumber) {
		this.nodeNumber = nodeNumber;
		this.serialNumber = serialNumber;
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
}
