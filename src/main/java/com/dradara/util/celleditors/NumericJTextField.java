/*
 * Text field whose getValue parses its text as an int in the radix given at construction and
 * checks it against an inclusive range, which by default is all of int.
 */
package com.dradara.util.celleditors;

import javax.swing.JTextField;

/**
 * Text field for a whole number in a radix, e.g. 2, 10 or 16, within a range.
 */
public class NumericJTextField extends JTextField {

	private final int radix;
	/**
	 * min and max start at the int limits, so with the one-argument constructor only text that is
	 * no number is refused.
	 */
	private int min = Integer.MIN_VALUE;
	private int max = Integer.MAX_VALUE;
	private boolean skipWS = false;

	public NumericJTextField(int radix) {
		this.radix = radix;
	}

	public NumericJTextField(int radix, int min, int max) {
		this(radix);
		this.min = min;
		this.max = max;
	}

	public void setMin(int min) {
		this.min = min;
	}

	/**
	 * @param skipWS whether blanks in the text are ignored, e.g. "0000 0101"
	 */
	public void setSkipWS(boolean skipWS) {
		this.skipWS = skipWS;
	}

	/**
	 * @return the number of the text
	 * @throws NumberFormatException when the text is no number of the radix or is out of range
	 */
	public int getValue() throws NumberFormatException {
		String text = getText().trim();
		if (skipWS) {
			text = text.replaceAll("\\s", "");
		}
		// With radix 2 and skipWS set, "0000 0101" becomes "00000101" and gives 5; with radix 16,
		// "ff" gives 255. A sign is accepted, and empty text throws.
		int value = Integer.parseInt(text, radix);
		// Both bounds are inclusive: with min 0 and max 255, 255 passes and 256 throws.
		if (value < min || value > max) {
			throw new NumberFormatException(text + " is not within " + min + " and " + max);
		}
		return value;
	}
}
