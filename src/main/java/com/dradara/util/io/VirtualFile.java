/*
 * Holds a path, a name and content bytes. getBuff reads the file on disk once and keeps the bytes,
 * while getInputStream reads from disk only as long as no bytes are held.
 */
package com.dradara.util.io;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * A file that is either on disk or only in memory, e.g. taken out of an archive.
 */
public class VirtualFile {

	private final String path;
	private final String name;
	/**
	 * Null until it is loaded for a file on disk; once set, both getBuff and getInputStream use
	 * it.
	 */
	private byte[] buff;

	/**
	 * A file on disk; its content is read when it is first asked for.
	 */
	public VirtualFile(File file) {
		this(file.getPath(), file.getName(), null);
	}

	/**
	 * @param path the path on disk, null for a file only in memory
	 * @param buff the content, null to read it from the path
	 */
	public VirtualFile(String path, String name, byte[] buff) {
		this.path = path;
		this.name = name;
		this.buff = buff;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the content of the file
	 */
	public synchronized byte[] getBuff() {
		// Synchronized, so two threads asking at once read the file only once; a read failure is
		// passed on unchecked, as the method declares no exceptions.
		if (buff == null && path != null) {
			try {
				buff = Files.readAllBytes(new File(path).toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		// The held array itself is returned, not a copy; it is null when there is neither content
		// nor path.
		return buff;
	}

	public InputStream getInputStream() throws IOException {
		// Before getBuff has run the stream comes from disk and the bytes are not kept; with
		// neither path nor content the stream is empty.
		if (buff == null && path != null) {
			return new FileInputStream(path);
		}
		return new ByteArrayInputStream(buff == null ? new byte[0] : buff);
	}
}
