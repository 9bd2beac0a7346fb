/*
 * Implements IFile over java.io.File on this computer. findFirst lists the matching children once
 * into listing, and findNext hands them out one by one from listingPos, so the listing is a
 * snapshot taken at findFirst.
 */
package com.dradara.esra.service.fst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder on this computer.
 */
public class LocalFile implements IFile {

	private final File file;
	private File[] listing;
	private int listingPos;

	public LocalFile(String path) {
		this.file = new File(path);
	}

	@Override
	public String getPath() {
		return file.getPath();
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public long getFileSize() {
		return file.length();
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public boolean isDirectory() {
		return file.isDirectory();
	}

	@Override
	public InputStream createInputStream() throws IOException {
		return new FileInputStream(file);
	}

	@Override
	public OutputStream createOutputStream() throws IOException {
		return new FileOutputStream(file);
	}

	@Override
	public void deleteFile() throws IOException {
		if (!file.delete()) {
			throw new IOException("Cannot delete " + file);
		}
	}

	@Override
	public void mkDirs() throws IOException {
		// An existing folder is accepted; only a failed creation of a missing one throws.
		if (!file.isDirectory() && !file.mkdirs()) {
			throw new IOException("Cannot create " + file);
		}
	}

	@Override
	public IFile getParentIFile() {
		return file.getParent() == null ? null : new LocalFile(file.getParent());
	}

	/**
	 * Lists the entries whose names match the pattern, where "*" stands for any characters.
	 */
	@Override
	public IFile findFirst(String pattern) {
		// Only dot and star are translated, so "*.txt" becomes ".*\.txt" and matches "a.txt".
		// "*.*" accepts every name, including names without a dot that its regex would reject.
		String regex = pattern.replace(".", "\\.").replace("*", ".*");
		listing = file.listFiles((dir, name) -> name.matches(regex) || "*.*".equals(pattern));
		listingPos = 0;
		return findNext();
	}

	@Override
	public IFile findNext() {
		// listFiles gives null when the file is not a folder or cannot be read, and the listing is
		// then empty.
		if (listing == null || listingPos >= listing.length) {
			return null;
		}
		return new LocalFile(listing[listingPos++].getPath());
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
