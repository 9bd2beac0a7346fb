/*
 * Detects a UTF-8, UTF-16 big-endian or UTF-16 little-endian byte order mark at the start of the
 * stream, moves past it and wraps the rest in a reader of that charset; any other input is read as
 * ISO-8859-1 from its first byte.
 */
package com.dradara.util.encode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files whose encoding is marked by a byte order mark; files without one
 * are read as ISO-8859-1.
 */
public class EncodeHelper {

	public static BufferedReader createBufferedReader(InputStream is) throws IOException {
		BufferedInputStream in = new BufferedInputStream(is);
		// A mark limit of 3 lets reset go back over the three probe bytes.
		in.mark(3);
		// Past the end read gives -1, which matches no mark, so short or empty input falls back to
		// ISO-8859-1.
		int b0 = in.read();
		int b1 = in.read();
		int b2 = in.read();
		Charset charset = StandardCharsets.ISO_8859_1;
		int skip = 0;
		if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
			charset = StandardCharsets.UTF_8;
			skip = 3;
		} else if (b0 == 0xFE && b1 == 0xFF) {
			charset = StandardCharsets.UTF_16BE;
			skip = 2;
		} else if (b0 == 0xFF && b1 == 0xFE) {
			charset = StandardCharsets.UTF_16LE;
			skip = 2;
		}
		// Rewinds to the start and skips only the mark, so the third byte after a two-byte mark,
		// and all three bytes when there is no mark, are still read as text.
		in.reset();
		in.skip(skip);
		return new BufferedReader(new InputStreamReader(in, charset));
	}
}
