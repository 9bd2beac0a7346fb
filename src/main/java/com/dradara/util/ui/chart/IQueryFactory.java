package com.dradara.util.ui.chart;

import java.util.List;

/**
 * Makes queries of measured data.
 */
public interface IQueryFactory {

	/**
	 * @param ids the channels queried
	 */
	IDataQuery createDataQuery(long from, long to, List<Integer> ids);
}
