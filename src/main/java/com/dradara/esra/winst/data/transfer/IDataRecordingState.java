/*
 * Defines the life cycle of a view or recorder that takes part in a data recording. start and stop
 * bracket the recording, and writeSnapshot then writeTo put its data into the recording stream.
 */
package com.dradara.esra.winst.data.transfer;

/**
 * A view or recorder whose data goes into a data recording. When a recording starts, it is
 * started and asked for a snapshot of what it shows; while it runs, it writes new data to the
 * DataRecordingController.
 */
public interface IDataRecordingState {

	void start();

	void stop();

	/**
	 * Writes the current state into a recording that has just started. The default writes what
	 * writeTo writes.
	 */
	default void writeSnapshot(DataRecordingOutputStream outputStream) {
		// Falls back to writeTo, so an implementer that keeps only current data needs to override
		// one method.
		writeTo(outputStream);
	}

	/**
	 * Writes the held data into the stream. Writes nothing unless overridden.
	 */
	default void writeTo(DataRecordingOutputStream outputStream) {
	}
}
