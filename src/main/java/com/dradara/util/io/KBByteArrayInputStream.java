/*
 * Reads a KBByteArray from a position that each read moves forward; mark stores the position and
 * reset returns to it.
 */
package com.dradara.util.io;

import java.io.InputStream;

/**
 * Input stream reading the bytes of a KBByteArray; it can be reset to a mark.
 */
public class KBByteArrayInputStream extends InputStream {

	/**
	 * The array is not copied and its size is read on every call, so bytes appended after the
	 * stream was made can still be read.
	 */
	private final KBByteArray array;
	private int position = 0;
	/**
	 * Starts at 0, so reset without a mark goes back to the first byte; the read limit given to
	 * mark is not used.
	 */
	private int mark = 0;

	public KBByteArrayInputStream(KBByteArray array) {
		this.array = array;
	}

	@Override
	public int read() {
		return position < array.getSize() ? array.get(position++) : -1;
	}

	@Override
	public int read(byte[] b, int off, int len) {
		int available = available();
		// A request for zero bytes returns 0 even at the end, as InputStream expects; only a real
		// request at the end gives -1.
		if (len == 0) {
			return 0;
		}
		if (available == 0) {
			return -1;
		}
		int n = Math.min(len, available);
		System.arraycopy(array.getBytes(position, n), 0, b, off, n);
		position += n;
		return n;
	}

	@Override
	public int available() {
		return (int) (array.getSize() - position);
	}

	@Override
	public boolean markSupported() {
		return true;
	}

	@Override
	public synchronized void mark(int readlimit) {
		mark = position;
	}

	@Override
	public synchronized void reset() {
		position = mark;
	}
}
