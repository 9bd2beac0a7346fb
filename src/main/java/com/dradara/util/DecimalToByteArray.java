/*
 * Reads and writes single unsigned bytes and big-endian 4-byte unsigned values at given offsets of
 * byte arrays.
 */
package com.dradara.util;

/**
 * Reads and writes unsigned numbers in byte arrays, the highest byte first.
 */
public class DecimalToByteArray {

	/**
	 * Fills the destination with the bytes of the source from the position on.
	 */
	public static void array_copy2(byte[] source, int position, byte[] destination) {
		// Copies exactly destination.length bytes, so source must hold that many bytes from
		// position on.
		System.arraycopy(source, position, destination, 0, destination.length);
	}

	/**
	 * @return the byte at the position, 0 to 255
	 */
	public static int getUByte(byte[] data, int position) {
		return data[position] & 0xFF;
	}

	public static void putUByte(int value, byte[] data, int position) {
		// Only the low 8 bits are kept, so 256 is stored as 0.
		data[position] = (byte) value;
	}

	/**
	 * @return the unsigned 4-byte number at the position
	 */
	public static long getUInt4(byte[] data, int position) {
		// The first byte is widened to long before the shift, so a byte of 0x80 or more does not
		// make the result negative; for example, FF 00 00 01 gives 4278190081.
		return ((long) getUByte(data, position) << 24) | (getUByte(data, position + 1) << 16)
				| (getUByte(data, position + 2) << 8) | getUByte(data, position + 3);
	}
}
