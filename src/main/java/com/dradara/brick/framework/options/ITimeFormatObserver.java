package com.dradara.brick.framework.options;

/**
 * Observer of the chosen time format.
 */
public interface ITimeFormatObserver {

	/**
	 * Shows the times again in the new format.
	 */
	void refresh();
}
