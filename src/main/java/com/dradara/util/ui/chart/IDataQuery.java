package com.dradara.util.ui.chart;

import java.util.Iterator;

/**
 * The data of channels in a time range.
 */
public interface IDataQuery {

	/**
	 * @return the last value of the channel before the range, null when there is none
	 */
	Bound getPrevBound(int id);

	/**
	 * @return the first value of the channel after the range, null when there is none
	 */
	Bound getPostBound(int id);

	/**
	 * @return the time stamps of the range, thinned out for a chart of the width in pixels
	 */
	Iterator<IDataProvider> createRandomIterator(int pixels);

	/**
	 * @return all time stamps of the range
	 */
	Iterator<IDataProvider> createIterator();

	/**
	 * @return all time stamps from the start of the range on, also beyond its end
	 */
	Iterator<IDataProvider> createUnboundedIterator();
}
