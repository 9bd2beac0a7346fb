/*
 * Marks the end of a measurement and keeps the times of its first and last value as longs; no
 * order between the two is enforced.
 */
package com.dradara.esra.winst.data;

import com.dradara.data.Data;

/**
 * Marks the end of a measurement, with the times of its first and last value.
 */
public class MeasurementTerminatedData extends Data {

    private final long firstTime;
    private final long lastTime;

    public MeasurementTerminatedData(long firstTime, long lastTime) {
        this.firstTime = firstTime;
        this.lastTime = lastTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public long getLastTime() {
        return lastTime;
    }
}
