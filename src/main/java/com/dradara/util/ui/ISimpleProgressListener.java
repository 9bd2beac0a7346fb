package com.dradara.util.ui;

/**
 * Receiver of the progress of a work, as a percentage.
 */
public interface ISimpleProgressListener {

	/**
	 * @param percent the progress, 0 to 100
	 */
	void setPercent(int percent);
}
