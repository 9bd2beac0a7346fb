/*
 * Phases are declared by setProgressPhases and then named by their id in every setPercent call.
 * The worker polls isCanceled to learn whether the user stopped the work.
 */
package com.dradara.util.progress;

import java.util.List;

/**
 * Receiver of the progress of a work made of phases.
 */
public interface IProgressListener {

	void startProgress();

	/**
	 * Starts the thread doing the work and shows the progress.
	 */
	void startProgress(Thread thread, boolean showDescription);

	/**
	 * The description is shown unless the caller asks otherwise.
	 */
	default void startProgress(Thread thread) {
		startProgress(thread, true);
	}

	void setProgressPhases(List<ProgressPhase> phases);

	/**
	 * @param percent the progress within the phase, 0 to 100
	 */
	void setPercent(int phase, int percent);

	/**
	 * The progress within the phase moves from from to to within millis milliseconds.
	 */
	void setPercent(int phase, int from, int to, long millis);

	void finishProgress();

	/**
	 * @return whether the user has cancelled the work
	 */
	boolean isCanceled();
}
