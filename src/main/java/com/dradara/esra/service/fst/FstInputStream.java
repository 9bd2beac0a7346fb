/*
 * Streams a unit file by asking the handler for up to BLOCK_SIZE bytes at a time and handing them
 * out from the current block. remaining counts the bytes still to request, so a 450 byte file is
 * fetched as 200, 200 and 50.
 */
package com.dradara.esra.service.fst;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file of a unit through its file service, block by block.
 */
public class FstInputStream extends InputStream {

	private final FstHandler fstHandler;
	private final String path;
	private final int handle;
	private int remaining;
	private byte[] block = new byte[0];
	private int blockPos;
	private boolean closed;

	/**
	 * @param size the size of the file, which is read up to there
	 */
	public FstInputStream(FstHandler fstHandler, String path, int size) throws IOException {
		this.fstHandler = fstHandler;
		this.path = path;
		this.remaining = size;
		this.handle = fstHandler.open(path, FstHandler.MODE_READ);
	}

	@Override
	public int read() throws IOException {
		if (blockPos >= block.length) {
			if (remaining <= 0 || closed) {
				return -1;
			}
			block = fstHandler.read(path, handle, Math.min(FstHandler.BLOCK_SIZE, remaining));
			blockPos = 0;
			remaining -= block.length;
			// An empty block ends the stream even below the expected size, so read cannot loop on
			// a unit that has no more data.
			if (block.length == 0) {
				remaining = 0;
				return -1;
			}
		}
		return block[blockPos++] & 0xFF;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		int c = read();
		if (c < 0) {
			return -1;
		}
		b[off] = (byte) c;
		int n = 1;
		// Only bytes already in the current block are copied, so one call makes at most one
		// request.
		while (n < len && blockPos < block.length) {
			b[off + n++] = block[blockPos++];
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		if (!closed) {
			closed = true;
			fstHandler.close(path, handle);
		}
	}
}
