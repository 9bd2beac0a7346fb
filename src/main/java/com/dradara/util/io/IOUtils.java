/*
 * Helpers that read from a stream until a byte count is reached or the stream ends.
 */
package com.dradara.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for streams.
 */
public class IOUtils {

	/**
	 * Reads until the buffer is full or the stream ends.
	 *
	 * @return the number of bytes read
	 */
	public static int readAll(InputStream in, byte[] buffer) throws IOException {
		return readAll(in, buffer, 0, buffer.length);
	}

	/**
	 * Reads length bytes into the buffer from offset on, unless the stream ends before.
	 *
	 * @return the number of bytes read
	 */
	public static int readAll(InputStream in, byte[] buffer, int offset, int length) throws IOException {
		int total = 0;
		// A single read may deliver fewer bytes than asked, so reads repeat: asking 10 bytes and
		// getting 4 then 6 returns 10, while an end after 4 returns 4. A length of 0 reads
		// nothing.
		while (total < length) {
			int read = in.read(buffer, offset + total, length - total);
			if (read < 0) {
				break;
			}
			total += read;
		}
		return total;
	}
}
