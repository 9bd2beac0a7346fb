/*
 * Keeps a running maximum of record time stamps.
 */
package com.dradara.measurement.property;

/**
 * Statistics of the measured records: the latest time stamp, in milliseconds from the start.
 */
public class MeasurementStatistics {

    private long lastTS;

    public long getLastTS() {
        return lastTS;
    }

    /**
     * Keeps the later of the stored and the given time stamp.
     */
    public void updateLastTS(long ts) {
        // Starts at 0, so negative stamps never change it; updates of 500 then 300 leave 500.
        lastTS = Math.max(lastTS, ts);
    }
}
