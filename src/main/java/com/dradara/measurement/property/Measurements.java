/*
 * A mutable holder: start and stop stay 0 until set, and the statistics object is created once and
 * never replaced.
 */
package com.dradara.measurement.property;

/**
 * The time span of the measured data of a container: its start and stop time, in milliseconds
 * since 1970, and the statistics of the records.
 */
public class Measurements {

    private long startTime;
    private long stopTime;
    private final MeasurementStatistics measurementStatistics = new MeasurementStatistics();

    public long getStartTime() {
        return startTime;
    }

    /**
     * ExtendedMeasurementServiceFactory reads the start time when it starts services, so a value
     * set later does not reach services already started.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public MeasurementStatistics getMeasurementStatistics() {
        return measurementStatistics;
    }
}
