/*
 * Opens the zip file twice: once as a ZipFile in the constructor to add up the uncompressed sizes
 * of its entries, and once as the stream that is read. Each bulk read then reports to the monitor
 * the number of uncompressed bytes it returned.
 */
package com.dradara.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Zip input stream of a file that tells a monitor about the bytes it extracts; the
 * length of the process is the uncompressed size of all entries.
 */
public class MonitoredZipInputStream extends ZipInputStream {

	private final IMonitor monitor;
	private final int processLength;

	public MonitoredZipInputStream(File file, IMonitor monitor) throws IOException {
		super(new FileInputStream(file));
		this.monitor = monitor;
		long length = 0;
		// The ZipFile is closed as soon as the sizes are summed.
		try (ZipFile zip = new ZipFile(file)) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				// Entries of unknown size report -1 and count as 0.
				length += Math.max(0, entry.getSize());
			}
		}
		// Capped at Integer.MAX_VALUE, so totals of 2 GB and more report that value.
		processLength = (int) Math.min(Integer.MAX_VALUE, length);
	}

	/**
	 * @return the number of bytes to extract
	 */
	public int getProcessLength() {
		return processLength;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int read = super.read(b, off, len);
		// The end of an entry or of the stream (-1) and empty reads are not reported; the monitor
		// may be null.
		if (read > 0 && monitor != null) {
			monitor.step(read);
		}
		return read;
	}
}
