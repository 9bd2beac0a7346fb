package com.dradara.util.standarddialog;

/**
 * Reads the comment of a file, shown while the file is selected in a file dialog.
 */
public interface ICommentReader {

	/**
	 * @return the comment, "" when the file has none
	 */
	String readComment(String path);
}
