/*
 * Formats a long as uppercase hex, padded with zeros to a given byte width.
 */
package com.dradara.util;

import java.util.Locale;

/**
 * Builds hexadecimal texts of numbers.
 */
public class HexStringBuilder {

	/**
	 * @param bytes the number of bytes shown, two digits each
	 * @param prefix whether "0x" comes first
	 * @return e.g. "0x00FF" for 255 in 2 bytes
	 */
	public static String buildLong(long value, int bytes, boolean prefix) {
		String hex = Long.toHexString(value).toUpperCase(Locale.ENGLISH);
		StringBuilder text = new StringBuilder(prefix ? "0x" : "");
		// Zeros are only added and no digits are ever removed, so -1 in 2 bytes still gives
		// "FFFFFFFFFFFFFFFF".
		for (int i = hex.length(); i < bytes * 2; i++) {
			text.append('0');
		}
		return text.append(hex).toString();
	}
}
