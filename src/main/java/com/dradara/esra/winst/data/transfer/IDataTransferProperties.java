/*
 * Supplies the names of the text files that converted event, history, memory and unit data go to.
 */
package com.dradara.esra.winst.data.transfer;

/**
 * Properties of the data transfer that an application context provides: the names of the text
 * files into which the recorded data are converted.
 */
public interface IDataTransferProperties
{
	String getEventFileName();

	String getEventHistoryFileName();

	String getRWMemoryFileName();

	String getUnitInfoFileName();
}
