/*
 * Refuses any insertion that would leave the field outside the number syntax of the DecimalFormat
 * given at construction.
 */
package com.dradara.brick.celleditors;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document taking a floating point number written with the separators of a format: an
 * optional minus, digits with grouping separators, and one decimal separator.
 */
public class JavaDoubleCheckDocument extends PlainDocument {

	private final Pattern pattern;

	public JavaDoubleCheckDocument(DecimalFormat format) {
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		// Quoting keeps a separator such as '.' from acting as a regex wildcard.
		String grouping = Pattern.quote(String.valueOf(symbols.getGroupingSeparator()));
		String decimal = Pattern.quote(String.valueOf(symbols.getDecimalSeparator()));
		pattern = Pattern.compile("-?([0-9]|" + grouping + ")*(" + decimal + "[0-9]*)?");
	}

	@Override
	public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
		if (text == null) {
			return;
		}
		// Checks the whole text as it would be after the insertion. With ',' for grouping and '.'
		// for decimals, typing '.' into "1,234.5" gives "1,234..5" and is refused. A lone "-" or
		// an empty field still matches, so a number can be typed one character at a time.
		String result = getText(0, offset) + text + getText(offset, getLength() - offset);
		if (pattern.matcher(result).matches()) {
			super.insertString(offset, text, a);
		}
	}
}
