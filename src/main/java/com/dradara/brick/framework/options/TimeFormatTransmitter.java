/*
 * A singleton that holds the program's date and time patterns and the user's choice of local time
 * or UTC. It hands out formatters set to that time zone. The choice is stored per user and machine
 * through Settings, and changing it calls refresh on every registered ITimeFormatObserver.
 */
package com.dradara.brick.framework.options;

import com.dradara.util.Settings;
import com.dradara.util.Transmitter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The formats in which the program shows dates and times, and the chosen kind of time:
 * local time or UTC. Its observers are told when the choice changes.
 */
public class TimeFormatTransmitter extends Transmitter {

	/** Date only. */
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	/** Date and time to the second. */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Date and time to the millisecond. */
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
	/** Date and time as a part of a file or folder name. */
	public static final String TIME_STAMP_FORMAT = "yyyyMMdd_HHmmss";
	/** Date and time of a clock. */
	public static final String CLOCK_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** Time of day to the millisecond. */
	public static final String timeFormat = "HH:mm:ss.SSS";
	/** Date and time to the millisecond. */
	public static final String timeFormatPattern = DATE_TIME_PATTERN;

	/** Times are shown in the local time zone. */
	public static final int TYPE_LOCAL = 0;
	/** Times are shown in UTC. */
	public static final int TYPE_UTC = 1;

	private static final TimeFormatTransmitter instance = new TimeFormatTransmitter();

	/**
	 * Backs the type choice, so it persists per user and machine rather than living only in this
	 * object.
	 */
	private final Settings settings = new Settings(TimeFormatTransmitter.class);

	private TimeFormatTransmitter() {
	}

	public static TimeFormatTransmitter getInstance() {
		return instance;
	}

	/**
	 * @return TYPE_LOCAL or TYPE_UTC, as chosen by the user
	 */
	public int getType() {
		// Reads the stored value each time. TYPE_LOCAL applies until a choice has been stored.
		return settings.getUserAndMachineSpecificValue("type", TYPE_LOCAL);
	}

	public void setType(int type) {
		// The value is stored first, so observers that call getType or getFormat during refresh
		// already see the new choice.
		settings.setUserAndMachineSpecificValue("type", type);
		for (ITimeFormatObserver observer : elements(ITimeFormatObserver.class)) {
			observer.refresh();
		}
	}

	/**
	 * @return the time zone that times are shown in: UTC or the local one, as chosen
	 */
	public TimeZone getTimeZone() {
		// Any value other than TYPE_UTC counts as local time.
		return getType() == TYPE_UTC ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault();
	}

	/**
	 * @return a format of the pattern in the chosen kind of time
	 */
	public DateFormat getFormat(String pattern) {
		// A new SimpleDateFormat is built on every call. That class is not thread-safe, so callers
		// never share one, and each format picks up the current time zone choice.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(getTimeZone());
		return format;
	}

	public String format(String pattern, Date date) {
		return getFormat(pattern).format(date);
	}

	public String format(String pattern, long time) {
		return format(pattern, new Date(time));
	}

	/**
	 * @return the date and time, to the second
	 */
	public String formatDate(Date date) {
		return format(DATE_TIME_FORMAT, date);
	}

	public Date parseDate(String pattern, String text) throws ParseException {
		// The text is read in the chosen zone: with UTC chosen, "12:00:00.000" parsed with
		// timeFormat means noon UTC, not noon local time.
		return getFormat(pattern).parse(text);
	}
}
