/*
 * Gives one time stamp's readings, addressed by channel id, as a raw long, a double, a boolean or
 * a whole number.
 */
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

	double getDoubleValue(int id);

	boolean getBooleanValue(int id);

	/**
	 * @return the value of the channel as a whole number
	 */
	default long getLongValue(int id) {
		// By default the whole number is the raw long value unchanged; an implementation may
		// override it to convert.
		return getRawLongValue(id);
	}

	/**
	 * @return whether the time stamp marks a gap without data
	 */
	boolean hasNoDataFlag();
}
