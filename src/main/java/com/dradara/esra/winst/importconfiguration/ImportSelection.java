/*
 * Holds the path of the configuration file chosen for an import; the path is null when the choice
 * was cancelled, so callers check it before using it.
 */
package com.dradara.esra.winst.importconfiguration;

/**
 * The configuration file chosen for an import.
 */
public class ImportSelection {

	private final String filePath;

	/**
	 * @param filePath the chosen file, null when the choice was cancelled
	 * @param comment the comment of the file
	 */
	public ImportSelection(String filePath, String comment) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
