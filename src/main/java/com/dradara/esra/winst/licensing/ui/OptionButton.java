/*
 * A JButton subtype for option dialogs, built from its label text.
 */
package com.dradara.esra.winst.licensing.ui;

import javax.swing.JButton;

/**
 * A button of an option dialog.
 */
public class OptionButton extends JButton {

    public OptionButton(String text) {
        super(text);
    }
}
