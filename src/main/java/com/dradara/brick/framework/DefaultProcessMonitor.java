/*
 * Prints progress to the console: the constructor prints the start text, step adds up the work
 * done, and finish prints the end text. An empty text prints nothing.
 */
package com.dradara.brick.framework;

import com.dradara.util.io.IMonitor;

/**
 * Monitor that writes a process's progress to the standard output: the start text,
 * the percentage in steps of ten, then the end text.
 */
public class DefaultProcessMonitor implements IMonitor {

	private final String endString;
	private int count = 0;
	private int processed = 0;
	private int lastTenth = 0;

	public DefaultProcessMonitor() {
		this("", "");
	}

	public DefaultProcessMonitor(String startString, String endString) {
		this.endString = endString;
		if (startString.length() > 0) {
			System.out.println(startString);
		}
	}

	@Override
	public void setStepCount(int count) {
		this.count = count;
	}

	@Override
	public void step(int stepCount) {
		processed += stepCount;
		if (count > 0) {
			// Counts whole tenths done, computed in long to avoid overflow and capped at 10. For
			// example, 45 of 200 steps gives 2, printed as 20%, and a jump from 0 to 5 tenths
			// prints only 50%.
			int tenth = (int) Math.min(10, 10L * processed / count);
			if (tenth > lastTenth) {
				lastTenth = tenth;
				System.out.println((tenth * 10) + "%");
			}
		}
	}

	public void finish() {
		if (endString.length() > 0) {
			System.out.println(endString);
		}
	}
}
