/*
 * Collects written bytes in a block of BLOCK_SIZE and sends it when it is full, on flush and on
 * close. 450 single byte writes send 200 and 200 as they go and the last 50 at close.
 */
package com.dradara.esra.service.fst;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file of a unit through its file service, block by block.
 */
public class FstOutputStream extends OutputStream {

	private final FstHandler fstHandler;
	private final String path;
	private final int handle;
	private final byte[] block = new byte[FstHandler.BLOCK_SIZE];
	private int count;
	private boolean closed;

	public FstOutputStream(FstHandler fstHandler, String path) throws IOException {
		this.fstHandler = fstHandler;
		this.path = path;
		this.handle = fstHandler.open(path, FstHandler.MODE_WRITE);
	}

	@Override
	public void write(int b) throws IOException {
		if (count == block.length) {
			flush();
		}
		block[count++] = (byte) b;
	}

	@Override
	public void flush() throws IOException {
		if (count > 0) {
			fstHandler.write(path, handle, block, 0, count);
			count = 0;
		}
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			// Flushing before the handle is closed keeps buffered bytes from being lost; a second
			// close sends nothing.
			flush();
			closed = true;
			fstHandler.close(path, handle);
		}
	}
}
