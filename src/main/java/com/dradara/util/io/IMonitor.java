/*
 * Receives the total number of steps of a process, then the steps done in portions.
 */
package com.dradara.util.io;

/**
 * Follows a process made of a known number of steps.
 */
public interface IMonitor {

	void setStepCount(int count);

	/**
	 * @param stepCount the number of steps just done
	 */
	void step(int stepCount);
}
