/*
 * Represents one path on a unit and turns IFile operations into FstHandler calls: size, list,
 * delete, folder creation and streams. Whether a path is a folder is fixed at construction, from a
 * trailing backslash or from the listing entry's flag. findFirst and findNext share the listing
 * iterator. findFirst must come first, and a new findFirst restarts the search.
 */
package com.dradara.esra.service.fst;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * A file or folder on a CB12 unit, reached through its file service. Paths use backslashes, for
 * example "RC01:\DLG\CONFIG.KCF".
 */
public class Cb12File implements IFile {

	private final FstHandler fstHandler;
	private final String path;
	private final boolean folder;
	/**
	 * Set by findFirst and consumed entry by entry by findNext; null until findFirst runs.
	 */
	private Iterator<Object[]> listing;

	public Cb12File(FstHandler fstHandler, String path) {
		// A trailing backslash marks a folder: "RC01:\DLG\" is a folder, "RC01:\DLG\CONFIG.KCF" is
		// not.
		this(fstHandler, path, path.endsWith("\\"));
	}

	Cb12File(FstHandler fstHandler, String path, boolean folder) {
		this.fstHandler = fstHandler;
		this.path = path;
		this.folder = folder;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String getName() {
		// A trailing backslash is dropped before taking the last part: "RC01:\DLG\" gives "DLG"
		// and "RC01:\DLG\CONFIG.KCF" gives "CONFIG.KCF". A path without backslash is returned
		// whole.
		String p = path.endsWith("\\") ? path.substring(0, path.length() - 1) : path;
		return p.substring(p.lastIndexOf('\\') + 1);
	}

	@Override
	public long getFileSize() throws IOException {
		return fstHandler.size(path);
	}

	/**
	 * Listed by its own path: a file that does not exist answers no entry.
	 */
	@Override
	public boolean exists() throws IOException {
		// The trailing backslash is removed so a folder is listed by its own name rather than by
		// its contents.
		String p = path.endsWith("\\") ? path.substring(0, path.length() - 1) : path;
		return !fstHandler.list(p).isEmpty();
	}

	@Override
	public boolean isDirectory() {
		return folder;
	}

	@Override
	public InputStream createInputStream() throws IOException {
		// The size is fetched with its own request before the stream is created.
		return new FstInputStream(fstHandler, path, (int) getFileSize());
	}

	@Override
	public OutputStream createOutputStream() throws IOException {
		return new FstOutputStream(fstHandler, path);
	}

	@Override
	public void deleteFile() throws IOException {
		// Folders and files are removed by different handler calls, chosen by the flag fixed at
		// construction.
		if (folder) {
			fstHandler.removeFolder(path);
		} else {
			fstHandler.request(path, FstHandler.CMD_DELETE, FstHandler.pathData(path, 1));
		}
	}

	@Override
	public void mkDirs() throws IOException {
		// Creates missing parents first, top down. For "RC01:\A\B" the parents are "RC01:\A", then
		// "RC01:"; the latter has no parent because it holds no backslash.
		IFile parent = getParentIFile();
		if (parent != null && !parent.exists()) {
			parent.mkDirs();
		}
		fstHandler.makeFolder(path);
	}

	@Override
	public IFile getParentIFile() {
		String p = path.endsWith("\\") ? path.substring(0, path.length() - 1) : path;
		int i = p.lastIndexOf('\\');
		// Parents are always built as folders, and without a trailing backslash.
		return i < 0 ? null : new Cb12File(fstHandler, p.substring(0, i), true);
	}

	@Override
	public IFile findFirst(String pattern) throws IOException {
		// The pattern is appended to this path as a folder, so "RC01:\DLG" with "*.KCF" lists
		// "RC01:\DLG\*.KCF".
		String folderPath = path.endsWith("\\") ? path : path + "\\";
		List<Object[]> entries = fstHandler.list(folderPath + pattern);
		listing = entries.iterator();
		return findNext();
	}

	@Override
	public IFile findNext() {
		// Returns null before any findFirst and once the listing is exhausted.
		if (listing == null || !listing.hasNext()) {
			return null;
		}
		Object[] entry = listing.next();
		String folderPath = path.endsWith("\\") ? path : path + "\\";
		// Each entry holds the name at index 0 and a Boolean folder flag at index 1, which sets
		// the child's folder state.
		return new Cb12File(fstHandler, folderPath + entry[0], ((Boolean) entry[1]).booleanValue());
	}

	@Override
	public String toString() {
		return path;
	}
}
