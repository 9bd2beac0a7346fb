package com.dradara.esra.winst.sendreport;

import java.io.File;

/**
 * Class representing the user interface of the progress bar.
 */
public interface ProgressListener {

	/**
	 * Identifier value of the generic phase has to be 1
	 */
	public static final int PHASE_ID = 1;

	/**
	 * This method is used to set the progress of the given phase.
	 */
	public void setPercent(int phaseId, int percent);

	/**
	 * This method is used to close the progress view.
	 */
	public void finishProgress();

	/**
	 * This method is used to select the target file of the compression
	 * 
	 * @param defaultName
	 *            the suggested name
	 */
	public File chooseZipFile(String defaultName);

	/**
	 * This method is used to display an error or other information
	 * 
	 * @param message
	 *            the text of the message
	 */
	public void showError(String message);

	/**
	 * This method is used to determine whether the cancellation of the
	 * compression is requested.
	 * 
	 * @return canceled status information
	 */
	public boolean isCanceled();
}
