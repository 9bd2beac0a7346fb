/*
 * Combines the calendar day of one Date with the hour, minute and second of another, both read in
 * the given time zone, into a new Date.
 */
package com.dradara.esra.winst.fmnl.controll;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Puts a date and a time of day together.
 */
public final class DateAssembler {

    private DateAssembler() {
    }

    /**
     * @param date gives the day; null gives null
     * @param time gives the time of day; null means midnight
     * @param timeZone the zone the day and time are meant in
     * @return the moment of that time on that day
     */
    public static Date create(Date date, Date time, TimeZone timeZone) {
        if (date == null) {
            return null;
        }
        Calendar day = Calendar.getInstance(timeZone);
        day.setTime(date);
        Calendar result = Calendar.getInstance(timeZone);
        // clear() zeroes every field, milliseconds included, so a missing time gives midnight and
        // a given time keeps no milliseconds.
        result.clear();
        // Only year, month and day are taken from date; its own time of day is ignored.
        result.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (time != null) {
            Calendar clock = Calendar.getInstance(timeZone);
            clock.setTime(time);
            // A time of 14:30:15.250 on any day yields 14:30:15.000 on the date's day.
            result.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
            result.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
            result.set(Calendar.SECOND, clock.get(Calendar.SECOND));
        }
        return result.getTime();
    }
}
