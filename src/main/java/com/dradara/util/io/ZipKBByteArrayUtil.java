/*
 * Writes all bytes of the array to the stream in one call and flushes; the stream stays open.
 */
package com.dradara.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the content of byte arrays to streams.
 */
public class ZipKBByteArrayUtil {

	public static void copy(KBByteArray array, OutputStream out) throws IOException {
		out.write(array.getBytes(0, (int) array.getSize()));
		out.flush();
	}
}
