/*
 * Package-private base of FirmwareState and ApplicationState. It keeps the node number and
 * delegates module name, article number, version and date to one SWVersionInfo.
 */
package com.dradara.esra.service.unitinfo.data;

import com.dradara.data.IData;

import java.io.Serializable;
import java.util.Date;

/**
 * A software module read from the board at a node.
 */
abstract class SoftwareState implements IData, Serializable {

	private static final long serialVersionUID = 1L;

	private final int nodeNumber;
	private final SWVersionInfo info;

	SoftwareState(int nodeNumber, SWVersionInfo info) {
		this.nodeNumber = nodeNumber;
		// A null info is replaced by a fresh SWVersionInfo, so the getters return empty texts and
		// the epoch date instead of throwing.
		this.info = info == null ? new SWVersionInfo() : info;
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	public String getSWModule() {
		return info.getSWModule();
	}

	public String getSTNNumber() {
		return info.getSTNNumber();
	}

	public String getVersion() {
		return info.getVersion();
	}

	public void setVersion(String version) {
		// Writes through to the wrapped SWVersionInfo, which is the same object that was passed to
		// the constructor.
		info.setVersion(version);
	}

	public Date getCreationDate() {
		return info.getCreationDate();
	}
}
