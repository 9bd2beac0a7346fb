/*
 * Declares a progress display whose start and finish by default show 0 and 100 percent.
 */
package com.dradara.util;

/**
 * A view that shows the progress of a work.
 */
public interface IProgressView {

	/**
	 * @param newPercent the progress, 0 to 100
	 */
	void setProgressPercent(int newPercent);

	/**
	 * Shows that the work begins.
	 */
	default void startProgress() {
		setProgressPercent(0);
	}

	/**
	 * Shows that the work has ended.
	 */
	default void finishProgress() {
		setProgressPercent(100);
	}
}
