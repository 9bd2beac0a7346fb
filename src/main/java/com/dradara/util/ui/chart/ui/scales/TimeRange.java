/*
 * Immutable pair of start and end time stamps; the constructor does not check that the start comes
 * first.
 */
package com.dradara.util.ui.chart.ui.scales;

/**
 * A range of time stamps.
 */
public class TimeRange {

	private final long fromTime;
	private final long toTime;

	public TimeRange(long fromTime, long toTime) {
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	public long getFromTime() {
		return fromTime;
	}

	public long getToTime() {
		return toTime;
	}
}
