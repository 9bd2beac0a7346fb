/*
 * Meets IProgressListener with no display: every progress call is ignored, the work thread is
 * still started, and isCanceled is always false. PhasedProgressAdapter inherits exactly this
 * behaviour.
 */
package com.dradara.util.progress;

import java.util.List;

/**
 * Progress listener that shows nothing, for works run without a display; it is never
 * cancelled.
 */
public class ProgressAdapter implements IProgressListener {

	@Override
	public void startProgress() {
	}

	@Override
	public void startProgress(Thread thread, boolean showDescription) {
		// The thread is still started, because callers hand their work to this method.
		thread.start();
	}

	@Override
	public void setProgressPhases(List<ProgressPhase> phases) {
	}

	@Override
	public void setPercent(int phase, int percent) {
	}

	@Override
	public void setPercent(int phase, int from, int to, long millis) {
	}

	@Override
	public void finishProgress() {
	}

	@Override
	public boolean isCanceled() {
		return false;
	}
}
