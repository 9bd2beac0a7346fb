/*
 * A mutable bean that SoftwareState wraps without copying, so a version set through a state object
 * changes this object too.
 */
package com.dradara.esra.service.unitinfo.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Identification of a software module on a board: its name, article (STN) number, version and
 * creation date. The date is 1970-01-01 while unknown.
 */
public class SWVersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String swModule = "";
	private String stnNumber = "";
	private String version = "";
	private Date creationDate = new Date(0);

	public String getSWModule() {
		return swModule;
	}

	public void setSWModule(String swModule) {
		// Module name, article number and version are stored as given, so passing null to their
		// setters makes the getters return null.
		this.swModule = swModule;
	}

	public String getSTNNumber() {
		return stnNumber;
	}

	public void setSTNNumber(String stnNumber) {
		this.stnNumber = stnNumber;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		// A null date resets the value to the epoch, so getCreationDate never returns null.
		this.creationDate = creationDate == null ? new Date(0) : creationDate;
	}
}
