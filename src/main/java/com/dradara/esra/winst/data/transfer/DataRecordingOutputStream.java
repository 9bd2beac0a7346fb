/*
 * Writes recorded IData objects into a temporary file through one ObjectOutputStream and counts
 * them. getDataInfo returns that count, and DataRecordingInputStream takes it together with the
 * file. getData and getDataFile flush first, so the file holds every object written so far.
 * getInstance hands out one shared stream and replaces it once it has been closed.
 */
package com.dradara.esra.winst.data.transfer;

import com.dradara.data.IData;
import com.dradara.esra.data.IDataTransfer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Stores the recorded data objects, serialized one after the other, in a temporary file. The
 * number of objects written is the data info that DataRecordingInputStream needs to read them
 * back.
 */
public class DataRecordingOutputStream implements IDataTransfer {

	private static DataRecordingOutputStream instance;

	private final File dataFile;
	private final ObjectOutputStream out;
	private long dataCount;
	private boolean closed;

	private DataRecordingOutputStream(File dataFile) throws IOException {
		this.dataFile = dataFile;
		this.out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(dataFile)));
	}

	/**
	 * A new stream on a new temporary file.
	 */
	public static DataRecordingOutputStream createStream() throws IOException {
		File file = File.createTempFile("datarecording", ".dat");
		// The file is deleted when the JVM exits, so a recording must be converted or copied
		// before then.
		file.deleteOnExit();
		return new DataRecordingOutputStream(file);
	}

	/**
	 * The shared stream, created on first use.
	 */
	public static synchronized DataRecordingOutputStream getInstance() throws IOException {
		if (instance == null || instance.closed) {
			instance = createStream();
		}
		return instance;
	}

	/**
	 * Write errors are only printed, so a recording keeps running.
	 */
	public synchronized void writeData(IData data) {
		if (closed || data == null) {
			return;
		}
		try {
			out.writeObject(data);
			// reset makes the stream forget the objects already written. An object written again
			// is then stored in full with its current values instead of as a back-reference, and
			// the table of handles does not keep growing.
			out.reset();
			dataCount++;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean isEmpty() {
		return dataCount == 0;
	}

	public File getDataFile() {
		try {
			flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataFile;
	}

	/** number of data objects written */
	public synchronized long getDataInfo() {
		return dataCount;
	}

	/**
	 * The recorded objects as they are stored in the file.
	 */
	public synchronized byte[] getData() throws IOException {
		flush();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		java.nio.file.Files.copy(dataFile.toPath(), bytes);
		return bytes.toByteArray();
	}

	private synchronized void flush() throws IOException {
		// Once closed, the stream was flushed by close itself, so there is nothing left to write.
		if (!closed) {
			out.flush();
		}
	}

	public synchronized void close() throws IOException {
		if (!closed) {
			closed = true;
			out.close();
		}
	}
}
