/*
 * Mutable holder of one int time format type; nothing checks the value that is set.
 */
package com.dradara.measurement.handlers;

/**
 * The time format the time stamps of a measurement are shown in, one of the time format types of
 * the options.
 */
public class DateFormatter {

    /**
     * Starts at 0 until setTime is called.
     */
    private int timeType;

    public int getTime() {
        return timeType;
    }

    public void setTime(int timeType) {
        this.timeType = timeType;
    }
}
