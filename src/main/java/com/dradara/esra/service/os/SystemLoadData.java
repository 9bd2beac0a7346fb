/*
 * Immutable snapshot of a board's processor load as decoded by
 * TimesliceMeasurementService.getSystemLoads: the current and the highest value, with the time of
 * measuring.
 */
package com.dradara.esra.service.os;

import java.util.Date;

/**
 * The processor load of a board in percent: the current one, the highest since start, and when
 * the board measured them.
 */
public class SystemLoadData {

	private final int currLoad;
	private final int maxLoad;
	private final Date measuredAt;

	public SystemLoadData(int currLoad, int maxLoad, Date measuredAt) {
		this.currLoad = currLoad;
		this.maxLoad = maxLoad;
		this.measuredAt = measuredAt;
	}

	public int getCurrLoad() {
		return currLoad;
	}

	public int getMaxLoad() {
		return maxLoad;
	}

	public Date getMeasuredAt() {
		return measuredAt;
	}
}
