/*
 * Writes each log line to standard output as a time stamp, a category in brackets and the text;
 * the category comes from the lowest set bit of the level, or is "L" plus the level when no name
 * fits.
 */
package com.dradara.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log view writing each line with a time stamp to the standard output, which the
 * program redirects into its log file.
 */
public class StandardLogView implements ILogView {

	/* Names of the log categories, index i is the category of level bit i */
	private final String[] categoryNames;

	/**
	 * One instance serves all calls, which is why println is synchronized: SimpleDateFormat keeps
	 * state while it formats.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public StandardLogView(String[] categoryNames) {
		this.categoryNames = categoryNames;
	}

	@Override
	public synchronized void println(int level, String text) {
		String category = "L" + level;
		// Level 4 gives bit 2 and so categoryNames[2], and level 6 gives bit 1. Level 0 gives 32,
		// hence the level != 0 test; a bit past the array keeps "L" plus the level.
		int bit = Integer.numberOfTrailingZeros(level);
		if (level != 0 && bit < categoryNames.length) {
			category = categoryNames[bit];
		}
		System.out.println(format.format(new Date()) + " [" + category + "] " + text);
	}
}
