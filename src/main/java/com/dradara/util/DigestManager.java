/*
 * Guards text files with a trailing SHA-256 line. writeDigest hashes the current content and
 * appends the prefix plus the hex hash. readDigest finds the last line, strips it and, when asked,
 * compares it with a fresh hash of the rest. Both sides hash the content together with the newline
 * that ends it, so a file written here reads back as valid.
 */
package com.dradara.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Check sums of text files: the check sum of the content is written as the file's last
 * line, so that a changed file is found when it is read.
 */
public class DigestManager {

	private static final String PREFIX = "#DIGEST=";

	/**
	 * Appends the check sum of the file's content as its last line.
	 */
	public static void writeDigest(File file) throws IOException {
		byte[] content = Files.readAllBytes(file.toPath());
		try (OutputStream out = new FileOutputStream(file, true)) {
			// When the content does not end in a newline, one is added both to the hashed bytes
			// and before the digest line, so the hash matches what readDigest takes as content;
			// empty content gets no newline.
			boolean newline = content.length > 0 && content[content.length - 1] != '\n';
			byte[] hashed = Arrays.copyOf(content, newline ? content.length + 1 : content.length);
			if (newline) {
				hashed[content.length] = '\n';
			}
			String line = (newline ? "\n" : "") + PREFIX
					+ digest(hashed) + "\n";
			out.write(line.getBytes(StandardCharsets.US_ASCII));
		}
	}

	/**
	 * @param check whether the check sum must be present and match
	 * @return the content of the file without its check sum line
	 * @throws InvalidDigestException when checked and the check sum is missing or wrong
	 */
	public static InputStream readDigest(File file, boolean check) throws IOException, InvalidDigestException {
		byte[] all = Files.readAllBytes(file.toPath());
		int end = all.length;
		// A trailing newline is skipped so that the backward search finds the start of the last
		// line rather than stopping at once.
		if (end > 0 && all[end - 1] == '\n') {
			end--;
		}
		int start = end;
		while (start > 0 && all[start - 1] != '\n') {
			start--;
		}
		String last = new String(all, start, end - start, StandardCharsets.US_ASCII).trim();
		if (!last.startsWith(PREFIX)) {
			if (check) {
				throw new InvalidDigestException("No check sum in " + file);
			}
			// Without a digest line, and with no check asked for, the whole file is returned
			// unchanged.
			return new ByteArrayInputStream(all);
		}
		// The content ends just before the digest line and keeps its final newline, which makes it
		// the same bytes that writeDigest hashed.
		byte[] content = Arrays.copyOf(all, start);
		if (check && !last.substring(PREFIX.length()).equals(digest(content))) {
			throw new InvalidDigestException("Wrong check sum in " + file);
		}
		return new ByteArrayInputStream(content);
	}

	/**
	 * @return the SHA-256 check sum of the bytes in hexadecimal
	 */
	static String digest(byte[] content) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each byte is masked to 0..255 and written as two lowercase hex digits, which gives
			// 64 characters in all.
			for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected at run time.
			throw new IllegalStateException(e);
		}
	}
}
