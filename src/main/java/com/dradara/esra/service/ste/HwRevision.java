/*
 * Copies four bytes of a record from the given offset and prints them as unsigned decimals joined
 * by dots; the data must hold four bytes from the offset, or the copy throws.
 */
package com.dradara.esra.service.ste;

/**
 * The four byte hardware revision of a board, shown as its bytes separated by dots.
 */
public class HwRevision {

	private final byte[] revision = new byte[4];

	public HwRevision(byte[] data, int offset) {
		System.arraycopy(data, offset, revision, 0, revision.length);
	}

	public boolean isZero() {
		for (byte b : revision) {
			if (b != 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < revision.length; i++) {
			if (i > 0) {
				b.append('.');
			}
			// Masking with 0xFF prints a byte such as -1 as 255.
			b.append(revision[i] & 0xFF);
		}
		return b.toString();
	}
}
