/*
 * Output stream that sends every byte first to a log file opened for appending and then to a
 * mirror stream; its methods are synchronized, so writes from several threads reach both targets
 * in the same order.
 */
package com.dradara.util.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream writing into a log file and mirroring everything to a second stream,
 * such as the console.
 */
public class FileLogStream extends OutputStream {

	private final OutputStream file;
	private final OutputStream mirror;

	public FileLogStream(File logFile, OutputStream mirror) throws FileNotFoundException {
		// The absolute path makes sure a bare file name still yields its folder, and the folders
		// are created so that opening the file does not fail on a missing folder.
		File parent = logFile.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		// true appends, so the lines of earlier runs are kept.
		this.file = new FileOutputStream(logFile, true);
		this.mirror = mirror;
	}

	@Override
	public synchronized void write(int b) throws IOException {
		file.write(b);
		mirror.write(b);
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
		mirror.write(b, off, len);
	}

	@Override
	public synchronized void flush() throws IOException {
		file.flush();
		mirror.flush();
	}

	@Override
	public synchronized void close() throws IOException {
		// Only the file is closed; the mirror is flushed and stays open, as it may be a shared
		// stream such as System.out.
		file.close();
		mirror.flush();
	}
}
