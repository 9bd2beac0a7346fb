/*
 * Gives live feedback in a text field: after every change, a document listener tests the whole
 * text against a compiled pattern and sets the foreground colour.
 */
package com.dradara.brick.celleditors;

import java.awt.Color;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text field whose text must match a regular expression; while it does not, the text is
 * shown in red.
 */
public class RegularExpressionJTextField extends JTextField {

	private final Pattern pattern;

	public RegularExpressionJTextField(String regularExpression) {
		pattern = Pattern.compile(regularExpression);
		// The listener sits on the document present at construction. The colour is first set by
		// the first edit, not here.
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				check();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				check();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				check();
			}
		});
	}

	/**
	 * @return whether the text matches the expression
	 */
	public boolean matchesPattern() {
		// matches() needs the entire text to fit the expression, not just part of it.
		return pattern.matcher(getText()).matches();
	}

	private void check() {
		setForeground(matchesPattern() ? Color.black : Color.red);
	}
}
