/*
 * Checks IndicatorHighlightingDocument's length cap and how it colours the label of a required
 * field.
 */
package com.dradara.licensing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;

import javax.swing.JLabel;

import org.junit.Test;

public class IndicatorHighlightingDocumentTest {

    @Test
    public void textBeyondTheMaximumIsCutOff() throws Exception {
        IndicatorHighlightingDocument document = new IndicatorHighlightingDocument(5);
        document.insertString(0, "abc", null);
        // With a maximum of 5 and 3 characters present, only "de" of the 5 inserted characters is
        // kept. The rest is dropped instead of the whole insert being refused.
        document.insertString(3, "defgh", null);
        assertEquals("abcde", document.getText(0, document.getLength()));
    }

    @Test
    public void labelOfARequiredFieldIsRedWhileEmpty() throws Exception {
        JLabel label = new JLabel("ID:");
        IndicatorHighlightingDocument document = new IndicatorHighlightingDocument(50, label);
        // The label is red straight after construction, before any edit. It returns to red
        // whenever the text becomes empty again.
        assertEquals(Color.RED, label.getForeground());
        document.insertString(0, "x", null);
        assertNotEquals(Color.RED, label.getForeground());
        document.remove(0, 1);
        assertEquals(Color.RED, label.getForeground());
    }
}
