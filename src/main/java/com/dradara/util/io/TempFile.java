/*
 * A File that asks for its deletion at exit when it is constructed, plus a static folder path that
 * createTempFile uses for new files; setTempPath changes that folder for later calls.
 */
package com.dradara.util.io;

import java.io.File;
import java.io.IOException;

/**
 * File in the program's temporary folder of this run; it is deleted when the program
 * ends.
 */
public class TempFile extends File {

	/**
	 * Defaults to the system temporary folder with a separator at the end.
	 */
	private static String tempPath = System.getProperty("java.io.tmpdir") + File.separator;

	/**
	 * The constructors do not use the temporary folder; path and dir are taken as given.
	 */
	public TempFile(String path) {
		super(path);
		deleteOnExit();
	}

	public TempFile(File dir, String name) {
		super(dir, name);
		deleteOnExit();
	}

	/**
	 * @param path the temporary folder of this run
	 */
	public static void setTempPath(String path) {
		tempPath = path;
	}

	public static String getTempDir() {
		return tempPath;
	}

	/**
	 * @return a new empty file in the temporary folder, deleted when the program ends
	 */
	public static File createTempFile(String prefix, String suffix) throws IOException {
		File dir = new File(tempPath);
		dir.mkdirs();
		// File.createTempFile refuses prefixes of under three characters, so such a prefix is
		// padded: "ab" becomes "ab___". The folder is created first, as it may not exist yet.
		File file = File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, suffix, dir);
		file.deleteOnExit();
		return file;
	}
}
