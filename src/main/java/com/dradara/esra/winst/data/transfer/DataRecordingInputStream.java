/*
 * Replays the Data objects of a recording from one of two sources. One is the temporary file of a
 * DataRecordingOutputStream, with the count that stream reported. The other is the bytes from
 * getData, whose count is found by reading every object once. readData opens the object stream
 * lazily on its first call, then returns one object per call until it returns null.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.data.IData;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads back the data objects that a DataRecordingOutputStream stored.
 */
public class DataRecordingInputStream {

	private InputStream source;
	private final File dataFile;
	private ObjectInputStream in;
	private final long dataCount;

	public DataRecordingInputStream(File dataFile, long dataCount) {
		this.dataFile = dataFile;
		this.dataCount = dataCount;
	}

	/**
	 * @param data the stored objects as DataRecordingOutputStream.getData gives them
	 */
	public DataRecordingInputStream(byte[] data) throws IOException {
		this.source = new ByteArrayInputStream(data);
		this.dataFile = null;
		long count = 0;
		// A separate stream over the same bytes does the counting, so the source stays at its
		// start. Counting stops at the end of the data or at the first class that cannot be
		// loaded.
		try (ObjectInputStream counter = new ObjectInputStream(new ByteArrayInputStream(data))) {
			while (true) {
				counter.readObject();
				count++;
			}
		} catch (EOFException | ClassNotFoundException e) {
			// end of the stored objects
		}
		this.dataCount = count;
	}

	public long getDataCount() {
		return dataCount;
	}

	/**
	 * @return the next object, or null at the end or when it cannot be read
	 */
	public IData readData() {
		try {
			if (in == null) {
				if (source == null) {
					source = new BufferedInputStream(new FileInputStream(dataFile));
				}
				in = new ObjectInputStream(source);
			}
			return (IData) in.readObject();
		} catch (EOFException e) {
			return null;
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void close() {
		try {
			if (source != null) {
				source.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
