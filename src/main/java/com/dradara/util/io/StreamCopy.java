/*
 * Holds the streams and options given at construction; copy then moves every byte from in to out,
 * flushes out, reports 100 percent to the listener and finally closes the streams whose flags are
 * set.
 */
package com.dradara.util.io;

import com.dradara.util.progress.IProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into another; each stream may be closed afterwards.
 */
public class StreamCopy {

	private final InputStream in;
	private final boolean closeIn;
	private final OutputStream out;
	private final int bufferSize;
	private final boolean closeOut;
	private final IProgressListener listener;
	private final int phaseId;

	/**
	 * @param minRead the least number of bytes read in one step
	 * @param listener told when the copy is done, may be null
	 * @param phaseId the phase of the copy for the listener
	 */
	public StreamCopy(InputStream in, boolean closeIn, int minRead, OutputStream out, int bufferSize,
			boolean closeOut, IProgressListener listener, int phaseId) {
		this.in = in;
		this.closeIn = closeIn;
		this.out = out;
		// The buffer holds at least minRead bytes: a buffer size of 4096 with a minRead of 65536
		// gives 65536.
		this.bufferSize = Math.max(bufferSize, minRead);
		this.closeOut = closeOut;
		this.listener = listener;
		this.phaseId = phaseId;
	}

	/**
	 * @return the number of bytes copied
	 */
	public long copy() throws IOException {
		long total = 0;
		try {
			byte[] buffer = new byte[bufferSize];
			int read;
			// Reads until -1; a read of 0 writes nothing and the loop goes on.
			while ((read = in.read(buffer)) >= 0) {
				out.write(buffer, 0, read);
				total += read;
			}
			out.flush();
			if (listener != null) {
				// Only completion is reported, not progress during the copy, and only when no
				// exception occurred.
				listener.setPercent(phaseId, 100);
			}
		} finally {
			// The flags are honoured after a failed copy too.
			if (closeIn) {
				in.close();
			}
			if (closeOut) {
				out.close();
			}
		}
		return total;
	}
}
