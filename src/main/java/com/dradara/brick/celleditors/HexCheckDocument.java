/*
 * Filters typed or pasted text so that only hexadecimal digits enter the field.
 */
package com.dradara.brick.celleditors;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document taking hexadecimal digits only.
 */
public class HexCheckDocument extends PlainDocument {

	@Override
	public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
		// Only the inserted piece is checked, and it goes in whole or not at all: pasting "1F" is
		// inserted, pasting "1G" inserts nothing, and null is dropped.
		if (text != null && text.matches("[0-9A-Fa-f]*")) {
			super.insertString(offset, text, a);
		}
	}
}
