/*
 * Text field whose getValue parses its text as a long in the radix given at construction and
 * refuses values below the minimum; the only upper bound is the range of long.
 */
package com.dradara.util.celleditors;

import javax.swing.JTextField;

/**
 * Text field for a long number in a radix, not below a minimum.
 */
public class LongTextField extends JTextField {

	private final int radix;
	private final long min;
	private boolean skipWS = false;

	public LongTextField(int radix, long min) {
		this.radix = radix;
		this.min = min;
	}

	/**
	 * @param skipWS whether blanks in the text are ignored
	 */
	public void setSkipWS(boolean skipWS) {
		this.skipWS = skipWS;
	}

	/**
	 * @throws NumberFormatException when the text is no number of the radix or below the minimum
	 */
	public long getValue() throws NumberFormatException {
		// trim drops outer blanks. Inner blanks are removed only when skipWS is set, otherwise
		// parseLong rejects them. Empty text, a digit outside the radix or a value past the range
		// of long also throw NumberFormatException.
		String text = getText().trim();
		if (skipWS) {
			text = text.replaceAll("\\s", "");
		}
		long value = Long.parseLong(text, radix);
		if (value < min) {
			throw new NumberFormatException(text + " is below " + min);
		}
		return value;
	}
}
