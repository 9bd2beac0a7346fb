/*
 * Turns a count of seconds into an HH:MM:SS time, prefixed by the whole days and a localized day
 * unit when there is at least one day.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.util.KBResourceBundle;

/**
 * Formats a duration in seconds as days and time of day, e.g. "2 d 03:04:05", the day unit from
 * the FMNL resource bundle.
 */
public class DuringFormatFromBundle {

    /**
     * Looked up once per instance, when the formatter is created.
     */
    private final String dayUnit = KBResourceBundle.getBundle("com/dradara/esra/winst/fmnl/FMNLResourceBundle").getString("Day_unit");

    /**
     * @param seconds the duration
     */
    public String format(long seconds) {
        long days = seconds / 86400;
        long rest = seconds % 86400;
        // 90061 seconds give 1 day with a rest of 3661, which prints as "01:01:01" after the day
        // part; below 86400 seconds the day part is omitted.
        String time = String.format("%02d:%02d:%02d", rest / 3600, (rest % 3600) / 60, rest % 60);
        return days > 0 ? days + " " + dayUnit + " " + time : time;
    }
}
