package com.dradara.util;

/**
 * A view that shows the progress of a work.
 */
public interface IProgressView {

	/**
	 * @param newPercent the progress, 0 to 100
	 */
	void setProgressPercent(int newPercent);
}
