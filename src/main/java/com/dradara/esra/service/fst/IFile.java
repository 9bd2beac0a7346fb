/*
 * Gives local and unit files one contract. Listing is stateful: findFirst starts a listing, and
 * findNext continues it until it returns null, which is how getSubTree walks a folder.
 */
package com.dradara.esra.service.fst;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder, on a unit or on this computer.
 */
public interface IFile {

	String getPath();

	String getName();

	long getFileSize() throws IOException;

	boolean exists() throws IOException;

	boolean isDirectory();

	InputStream createInputStream() throws IOException;

	OutputStream createOutputStream() throws IOException;

	void deleteFile() throws IOException;

	void mkDirs() throws IOException;

	/** the folder holding this file, or null at the root */
	IFile getParentIFile();

	/**
	 * Starts listing the entries of this folder that match the pattern.
	 *
	 * @return the first entry, or null when there is none
	 */
	IFile findFirst(String pattern) throws IOException;

	/**
	 * @return the next entry of the listing findFirst started, or null at its end
	 */
	IFile findNext() throws IOException;
}
