/*
 * Process-wide singleton whose startTime of -1 marks that no sample has arrived since creation or
 * the last reset.
 */
package com.dradara.esra.service.measurement;

/**
 * The time base of the running measurement: the time stamp its first sample had, so that later
 * samples are kept relative to it.
 */
public class TimeManager {

    private static final TimeManager INSTANCE = new TimeManager();

    private long startTime = -1;

    public static TimeManager get() {
        return INSTANCE;
    }

    /**
     * The time relative to the measurement start; the first call fixes the start.
     */
    public synchronized long toRelativeTime(long timeStamp) {
        // The first stamp becomes the start: if 5000 comes first it gives 0, and a later 5250
        // gives 250.
        if (startTime < 0) {
            startTime = timeStamp;
        }
        return timeStamp - startTime;
    }

    /**
     * Forgets the start, so the next measurement gets its own time base.
     */
    public synchronized void reset() {
        startTime = -1;
    }
}
