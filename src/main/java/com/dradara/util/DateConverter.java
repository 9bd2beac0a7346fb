/*
 * Converts dates between the two-digit-year format of the units and the locale formats shown in
 * the interface. Each method builds a new format object per call, so no formatter is shared
 * between threads.
 */
package com.dradara.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts the dates of the units into the date formats shown to the user, those of the
 * default locale.
 */
public class DateConverter {

	/** The date format of the ESRA units, e.g. "24.12.09". */
	public static final String ESRA_DATE_FORMAT = "dd.MM.yy";

	/**
	 * @return the date in the short date format of the default locale
	 */
	public static String Date2uiDateFormat(Date date) {
		return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
	}

	/**
	 * @return the date and the time to the second in the formats of the default locale
	 */
	public static String Date2uiTimeFormat(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date);
	}

	/**
	 * @param esraDate a date as the units write it, dd.MM.yy
	 * @return the date in the short date format of the default locale
	 */
	public static String ESRADateFormat2uiDateFormat(String esraDate) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(ESRA_DATE_FORMAT);
		// Strict parsing rejects a date such as "32.12.09" instead of rolling it into the next
		// month; with yy, SimpleDateFormat picks the century relative to the current time.
		format.setLenient(false);
		return Date2uiDateFormat(format.parse(esraDate));
	}

	/**
	 * @return the date as the software information of the units holds it, dd.MM.yy; empty
	 *         for no date
	 */
	public static String Date2swiDateFormat(Date date) {
		// A null date gives an empty text rather than an exception.
		return date == null ? "" : new SimpleDateFormat(ESRA_DATE_FORMAT).format(date);
	}
}
