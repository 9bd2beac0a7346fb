/*
 * Keeps bytes in an array with spare room plus a count of the bytes in use; append grows the array
 * when needed, and reads check their indices against the count, not against the array length.
 */
package com.dradara.util.io;

import java.util.Arrays;

/**
 * Byte array that grows as bytes are appended.
 */
public class KBByteArray {

	private byte[] data;
	private int size;

	public KBByteArray() {
		this(new byte[0]);
	}

	public KBByteArray(byte[] bytes) {
		// Cloned, so later changes to the caller's array do not reach this one.
		data = bytes.clone();
		size = bytes.length;
	}

	public long getSize() {
		return size;
	}

	/**
	 * @return a copy of all bytes
	 */
	public byte[] getBytes() {
		return getBytes(0, size);
	}

	/**
	 * @return a copy of length bytes from offset on
	 */
	public byte[] getBytes(int offset, int length) {
		if (offset < 0 || length < 0 || offset + length > size) {
			throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + size);
		}
		return Arrays.copyOfRange(data, offset, offset + length);
	}

	/**
	 * @return the byte at the index, 0 to 255
	 */
	public int get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		}
		// The mask turns a signed byte into 0 to 255, e.g. -1 into 255.
		return data[index] & 0xFF;
	}

	public void append(byte[] bytes, int offset, int length) {
		if (size + length > data.length) {
			// Grows to at least twice the old room plus 16, so repeated appends rarely copy: from
			// empty, appending 5 bytes gives room for 16, and appending 20 more needs 25 and gets
			// 48.
			data = Arrays.copyOf(data, Math.max(size + length, data.length * 2 + 16));
		}
		System.arraycopy(bytes, offset, data, size, length);
		size += length;
	}
}
