/*
 * Single-row panel with a label and a text field for the license key. The field's document caps
 * input at 20 characters and turns the label red while the field is empty, and getKey reads the
 * key back.
 */
package com.dradara.licensing.ui;

import com.dradara.util.KBResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel in which the user types a license key of 20 characters.
 */
public class LicenseKeyPromptPanel extends JPanel {

    private static final int KEY_LENGTH = 20;

    private final JLabel keyLabel = new JLabel();
    /**
     * The two extra columns only widen the field's preferred size; the document still allows 20
     * characters.
     */
    private final JTextField keyTextField = new JTextField(KEY_LENGTH + 2);

    public LicenseKeyPromptPanel() {
        KBResourceBundle resources = KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle");
        setLayout(new GridBagLayout());
        keyLabel.setText(resources.getString("License_key:")); //$NON-NLS-1$
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(keyLabel, gridBagConstraints);

        keyTextField.setDocument(new IndicatorHighlightingDocument(KEY_LENGTH, keyLabel));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        add(keyTextField, gridBagConstraints);
    }

    /**
     * @return the typed key without surrounding blanks
     */
    public String getKey() {
        // A typed key with surrounding blanks comes back without them, so the result can be
        // shorter than 20 characters.
        return keyTextField.getText().trim();
    }
}
