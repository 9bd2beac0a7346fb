/*
 * Keeps the field's text an optionally signed run of digits.
 */
package com.dradara.brick.celleditors;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document taking a whole number: digits with an optional leading minus.
 */
public class JavaLongCheckDocument extends PlainDocument {

	@Override
	public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
		if (text == null) {
			return;
		}
		// Tests the text as it would become: typing '-' into an empty field passes, and typing '-'
		// after "12" gives "12-", which is refused.
		String result = getText(0, offset) + text + getText(offset, getLength() - offset);
		if (result.matches("-?[0-9]*")) {
			super.insertString(offset, text, a);
		}
	}
}
