/*
 * Adds progress, status, reading-state and error callbacks to the unit information view, so a
 * reader reports everything through one object.
 */
package com.dradara.esra.service.unitinfo;

/**
 * Receives what a unit information reader finds, with the progress and state of the read.
 */
public interface IUnitInformationListener extends IUnitInformationView {

	void setProgressPercent(int newPercent);

	void finishProgress();

	void setStatusText(String newText);

	void setReading(boolean isReading);

	void addErrorMessage(String text);
}
