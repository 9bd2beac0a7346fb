/*
 * Validates a text field on every document change. check trims the text, matches it against VALID,
 * recolours the field and moves it in or out of a set of invalid fields that is shared and owned
 * by the caller. Each field needs its own listener.
 */
package com.dradara.esra.winst.fmnl.gui;

import java.awt.Color;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Checks a filter field of the FMNL window while it is typed in: empty, or numbers and ranges
 * ("5", "3-7", "5-", "-9") separated by commas. An invalid field is marked red and kept in the
 * set of invalid fields, which blocks filtering.
 */
public class FMNLFilterItemDocumentListener implements DocumentListener {

    /**
     * Items are a number, a closed range, a range open at the top or one open at the bottom.
     * Spaces inside are rejected: '1, 2' fails while '1,2' and '3-' pass, and a trailing comma
     * fails.
     */
    static final Pattern VALID = Pattern.compile("(\\d+|\\d+-\\d*|-\\d+)(,(\\d+|\\d+-\\d*|-\\d+))*");

    private final JTextField field;
    private final Set<JTextField> invalidItems;

    /**
     * @param panel the window of the field
     * @param field the filter field
     * @param invalidItems the fields holding invalid text
     */
    public FMNLFilterItemDocumentListener(FMNLMainPanel panel, JTextField field, Set<JTextField> invalidItems) {
        this.field = field;
        this.invalidItems = invalidItems;
    }

    static boolean isValid(String text) {
        // Empty text is accepted explicitly because the pattern needs at least one item; matches
        // requires the whole text to fit.
        return text.isEmpty() || VALID.matcher(text).matches();
    }

    private void check() {
        if (isValid(field.getText().trim())) {
            invalidItems.remove(field);
            // Valid text gets back the look-and-feel's default field background, not a fixed
            // colour.
            field.setBackground(UIManager.getColor("TextField.background"));
        } else {
            invalidItems.add(field);
            field.setBackground(Color.PINK);
        }
    }

    public void insertUpdate(DocumentEvent e) {
        check();
    }

    public void removeUpdate(DocumentEvent e) {
        check();
    }

    public void changedUpdate(DocumentEvent e) {
        check();
    }
}
