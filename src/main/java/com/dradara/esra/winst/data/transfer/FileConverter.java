/*
 * Base of the converters that turn a recorded DataRecordingInputStream into files. convert only
 * calls startConversion, and subclasses implement both starting and cancelling.
 */
package com.dradara.esra.winst.data.transfer;

/**
 * Converts a recorded data stream into files.
 */
public abstract class FileConverter
{
	protected DataRecordingInputStream dataStream;

	public FileConverter(DataRecordingInputStream inputStream)
	{
		this.dataStream = inputStream;
	}

	public void convert()
	{
		startConversion();
	}

	public abstract void startConversion();

	public abstract void cancelConversion();
}
