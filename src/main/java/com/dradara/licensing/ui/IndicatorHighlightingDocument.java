/*
 * PlainDocument that cuts inserted text to a maximum length and, when given a label, keeps the
 * label's colour in step with whether the text is empty. insertString and remove both refresh the
 * label after changing the text.
 */
package com.dradara.licensing.ui;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that holds at most maxLength characters. Where a label is given, the field
 * is a required one: its label turns red while the field is empty.
 */
public class IndicatorHighlightingDocument extends PlainDocument {

    private final int maxLength;
    private final JLabel indicator;
    /**
     * Captured at construction; later colour changes on the label are overwritten once text is
     * entered.
     */
    private final Color normalColor;

    public IndicatorHighlightingDocument(int maxLength) {
        this(maxLength, null);
    }

    public IndicatorHighlightingDocument(int maxLength, JLabel indicator) {
        this.maxLength = maxLength;
        this.indicator = indicator;
        this.normalColor = indicator == null ? null : indicator.getForeground();
        // Runs while the document is still empty, so a given label is red from the start.
        updateIndicator();
    }

    /**
     * Text beyond the maximum length is cut off.
     */
    @Override
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
        if (str != null && getLength() + str.length() > maxLength) {
            // Example: with maxLength 20, 18 characters held and "abcde" inserted, only "ab" is
            // kept; Math.max keeps the end index at 0 should the held length ever exceed the
            // maximum.
            str = str.substring(0, Math.max(0, maxLength - getLength()));
        }
        super.insertString(offset, str, attributes);
        updateIndicator();
    }

    @Override
    public void remove(int offset, int length) throws BadLocationException {
        super.remove(offset, length);
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicator != null) {
            indicator.setForeground(getLength() == 0 ? Color.RED : normalColor);
        }
    }
}
