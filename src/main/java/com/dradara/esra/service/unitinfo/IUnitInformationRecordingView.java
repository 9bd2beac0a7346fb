/*
 * AbstractUnitInformationTransmitter forwards setReading and addErrorMessage only to views of this
 * type.
 */
package com.dradara.esra.service.unitinfo;

/**
 * A view that records the unit information: is told when reading starts and stops, and of errors.
 */
public interface IUnitInformationRecordingView {

	void setReading(boolean isReading);

	void addErrorMessage(String text);
}
