package com.dradara.util.ui.chart;

import java.util.Set;

/**
 * The values of the channels at one time stamp of a query.
 */
public interface IDataProvider {

	long getTimeStamp();

	/**
	 * @return the ids of the channels with a value at the time stamp
	 */
	Set<Integer> getIds();

	long getRawLongValue(int id);

	/**
	 * @return whether the time stamp marks a gap without data
	 */
	boolean hasNoDataFlag();
}
