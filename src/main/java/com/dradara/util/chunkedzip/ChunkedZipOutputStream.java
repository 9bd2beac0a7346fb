/*
 * Writes zip entries into a sequence of zip files in one folder. The constructor splits the name
 * into base and extension and opens the first file; each addEntry first looks at the size of the
 * current file on disk and, once that has reached the chunk size, closes it and opens the next
 * before copying the entry. closeStream must be called at the end, since a ZipOutputStream writes
 * its central directory only on close. getZipFiles lists every file opened.
 */
package com.dradara.util.chunkedzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip output split into several zip files: when a file has reached the chunk size, the
 * next entry goes into a new file. The files are named name, name_2, name_3, ...
 */
public class ChunkedZipOutputStream {

	/** Size after which a new zip file is begun. */
	public static final long CHUNK_SIZE = 10L * 1024 * 1024;

	private final String folder;
	private final String baseName;
	private final String extension;
	/**
	 * Paths of all files opened so far, in order; its size also gives the number of the next file.
	 */
	private final List<String> zipFiles = new ArrayList<String>();
	private ZipOutputStream zip;
	private File current;

	/**
	 * @param zipName the name of the first zip file
	 */
	public ChunkedZipOutputStream(String folder, String zipName) throws FileNotFoundException {
		this.folder = folder;
		// The last dot separates the extension: "data.v1.zip" gives the base "data.v1" and ".zip",
		// and a name without a dot gets no extension.
		int dot = zipName.lastIndexOf('.');
		this.baseName = dot < 0 ? zipName : zipName.substring(0, dot);
		this.extension = dot < 0 ? "" : zipName.substring(dot);
		openNext();
	}

	private void openNext() throws FileNotFoundException {
		// The first file keeps the plain name and later ones get "_" and their position: after
		// "backup.zip" come "backup_2.zip" and "backup_3.zip", as the list holds 1 and then 2
		// paths when they are named.
		String name = baseName + (zipFiles.isEmpty() ? "" : "_" + (zipFiles.size() + 1)) + extension;
		current = new File(folder, name);
		zip = new ZipOutputStream(new FileOutputStream(current));
		zipFiles.add(current.getPath());
	}

	/**
	 * Adds an entry with the content of the stream, which is closed afterwards.
	 */
	public synchronized void addEntry(ZipEntry entry, InputStream content) throws IOException {
		try {
			// The file on disk is measured before the entry is added, so a file can pass
			// CHUNK_SIZE (10 × 1024 × 1024 = 10,485,760 bytes) by up to one entry; an entry is
			// never split across files.
			if (current.length() >= CHUNK_SIZE) {
				zip.close();
				openNext();
			}
			zip.putNextEntry(entry);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = content.read(buffer)) > 0) {
				zip.write(buffer, 0, read);
			}
			zip.closeEntry();
			zip.flush();
		} finally {
			// The caller's stream is closed on every path, also when writing the zip fails.
			content.close();
		}
	}

	/**
	 * Adds an entry with the content of the file.
	 */
	public void addEntry(ZipEntry entry, String filePath) throws IOException {
		// The file is opened here and closed by the other addEntry.
		addEntry(entry, new FileInputStream(filePath));
	}

	public synchronized void closeStream() throws IOException {
		zip.close();
	}

	/**
	 * @return the paths of the zip files written
	 */
	public List<String> getZipFiles() {
		// The list itself is returned, so it keeps growing while entries are still added.
		return zipFiles;
	}
}
