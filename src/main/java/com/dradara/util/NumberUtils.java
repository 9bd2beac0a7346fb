/*
 * Converts between unsigned integers and byte sequences in either byte order, formats byte arrays
 * as hex texts and parses them back, and reads and writes decimal numbers in the default locale.
 * The short and int array variants keep only the low byte of each element and reuse the byte array
 * methods.
 */
package com.dradara.util;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Conversions between numbers, byte sequences and texts.
 */
public class NumberUtils {

	/**
	 * @param littleEndian true when the lowest byte comes first
	 * @return the unsigned value of length bytes from offset on
	 */
	public static long bytesToLong(byte[] data, int offset, int length, boolean littleEndian) {
		long value = 0;
		for (int i = 0; i < length; i++) {
			// Bytes are always consumed from most to least significant, which for little endian
			// means from the end backwards: 12 34 gives 0x1234 big endian and 0x3412 little
			// endian. With more than 8 bytes, the first ones are shifted out.
			int index = littleEndian ? offset + length - 1 - i : offset + i;
			value = (value << 8) | (data[index] & 0xFF);
		}
		return value;
	}

	public static int bytesToInt(byte[] data, int offset, int length, boolean littleEndian) {
		// The cast keeps the low 32 bits, so 4 bytes starting at 0x80 or above give a negative
		// int; for example, FF FF FF FF gives -1.
		return (int) bytesToLong(data, offset, length, littleEndian);
	}

	/**
	 * Like bytesToInt, for bytes held in shorts.
	 */
	public static int shortsToInt(short[] data, int offset, int length, boolean littleEndian) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			// Only the low 8 bits of each short are used.
			bytes[i] = (byte) data[offset + i];
		}
		return bytesToInt(bytes, 0, length, littleEndian);
	}

	/**
	 * @return the lowest length bytes of the value
	 */
	public static byte[] getBytes(long value, int length, boolean littleEndian) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			// i counts bytes from the lowest, so 0x1234 in 2 bytes gives 12 34 big endian and 34
			// 12 little endian; bits above length bytes are dropped.
			byte b = (byte) (value >>> (8 * i));
			bytes[littleEndian ? i : length - 1 - i] = b;
		}
		return bytes;
	}

	/**
	 * @return the bytes as two-digit hexadecimal numbers separated by blanks, e.g. "0a ff"
	 */
	public static String dumpByteArray(byte[] data) {
		return dumpByteArray(data, 0, data.length);
	}

	public static String dumpByteArray(byte[] data, int offset, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			if (text.length() > 0) {
				text.append(' ');
			}
			// The mask keeps negative bytes in 0..255, so -1 is written "ff" and not "ffffffff".
			text.append(String.format("%02x", data[i] & 0xFF));
		}
		return text.toString();
	}

	/**
	 * @return the values, bytes held in shorts, in the format of dumpByteArray; "null" for
	 *         no array
	 */
	public static String dumpShortArray(short[] data) {
		if (data == null) {
			return "null";
		}
		byte[] bytes = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			bytes[i] = (byte) data[i];
		}
		return dumpByteArray(bytes);
	}

	/**
	 * @return the values, each taken as a byte, in the format of dumpByteArray
	 */
	public static String toHexString(int[] data) {
		byte[] bytes = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			bytes[i] = (byte) data[i];
		}
		return dumpByteArray(bytes);
	}

	/**
	 * @return the values, bytes held in shorts, in the format of dumpByteArray
	 */
	public static String toHexString(short[] data) {
		return dumpShortArray(data);
	}

	/**
	 * @param text hexadecimal bytes separated by blanks, e.g. "00 41 3A"
	 */
	public static byte[] parseBytes(String text) {
		String trimmed = text.trim();
		if (trimmed.length() == 0) {
			// Blank text gives an empty array rather than a parse error.
			return new byte[0];
		}
		String[] parts = trimmed.split("\\s+");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// Each part is read as a hex int and then cast, so "1FF" becomes FF; a part that is
			// not hex throws NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return bytes;
	}

	/**
	 * Parses a number written in the default locale, or with a point as decimal separator.
	 *
	 * @throws NumberFormatException when the whole text is not a number
	 */
	public static double parseDouble(String text) {
		String trimmed = text.trim();
		ParsePosition position = new ParsePosition(0);
		NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
		format.setGroupingUsed(false);
		// Grouping is off, so a locale's grouping separator is not skipped as thousands; parsing
		// stops at the first character the locale does not accept.
		Number number = format.parse(trimmed, position);
		// A parse is used only if it consumed the whole text. In a German locale "1,5" gives 1.5
		// here, while "1.5" stops after "1" and falls through to Double.parseDouble, which also
		// gives 1.5; empty text throws from there.
		if (number != null && position.getIndex() == trimmed.length()) {
			return number.doubleValue();
		}
		return Double.parseDouble(trimmed);
	}

	/**
	 * @return the value in the default locale with the number of decimals
	 */
	public static String toLocalString(double value, int decimals) {
		NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		// DecimalFormat rounds half to even, so 2.5 with 0 decimals gives "2"; without grouping,
		// 1234.5 with 2 decimals gives "1234,50" in a German locale.
		return format.format(value);
	}
}
