/*
 * Output stream that appends every byte written to one KBByteArray, which getBuffer hands out as
 * it is, so it keeps growing with later writes.
 */
package com.dradara.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream collecting the bytes written into a KBByteArray.
 */
public class KBByteArrayOutputStream extends OutputStream {

	private final KBByteArray buffer = new KBByteArray();

	@Override
	public void write(int b) throws IOException {
		// The cast keeps the low 8 bits of b, as OutputStream.write(int) requires.
		buffer.append(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		buffer.append(b, off, len);
	}

	/**
	 * @return the bytes written so far
	 */
	public KBByteArray getBuffer() {
		return buffer;
	}
}
