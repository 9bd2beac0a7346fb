/*
 * Address form with one labelled text field per entry of KEYS, laid out as a label column and a
 * stretching field column. Each field starts with the saved value for its key, and saveSettings
 * writes every field back. hasRequiredFields checks only the required ones.
 */
package com.dradara.licensing.ui;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for the address of the requesting company. It loads the address from, and saves it to,
 * user- and machine-specific settings under fixed keys. Company, city and country are required.
 */
public class AddressPanel extends JPanel {

    /** Setting keys and label keys, in the order of the fields. */
    private static final String[] KEYS = { "Company", "Street", "City", "State", "Country", "Zip" };
    /**
     * LABELS and REQUIRED run parallel to KEYS, and the getters use fixed indexes into fields, so
     * reordering one array means reordering all three and the getters; for example, index 4 is
     * Country in each.
     */
    private static final String[] LABELS = { "Company:", "Street:", "City:", "State:", "Country:", "Zip:" }; //$NON-NLS-1$
    /**
     * Only required fields pass their label to the document, which turns that label red while the
     * field is empty.
     */
    private static final boolean[] REQUIRED = { true, false, true, false, true, false };

    private final Settings settings = new Settings();
    private final JTextField[] fields = new JTextField[KEYS.length];

    public AddressPanel() {
        KBResourceBundle resources = KBResourceBundle.getBundle("com/dradara/licensing/LicensingResourceBundle");
        setBorder(BorderFactory.createTitledBorder(resources.getString("Address"))); //$NON-NLS-1$
        setOpaque(false);
        setLayout(new GridBagLayout());
        for (int i = 0; i < KEYS.length; i++) {
            JLabel label = new JLabel(resources.getString(LABELS[i]));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = i;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            add(label, gridBagConstraints);

            fields[i] = new JTextField();
            // Each field is capped at 50 characters, so a longer saved value is cut to its first
            // 50 when set.
            fields[i].setDocument(REQUIRED[i] ? new IndicatorHighlightingDocument(50, label) : new IndicatorHighlightingDocument(50));
            // Text is set after the document, since setDocument discards earlier text.
            fields[i].setText(settings.getUserAndMachineSpecificValue(KEYS[i], ""));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = i;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.insets = new Insets(5, 0, 5, 5);
            add(fields[i], gridBagConstraints);
        }
    }

    public String getCompany() {
        return fields[0].getText();
    }

    public String getStreet() {
        return fields[1].getText();
    }

    public String getCity() {
        return fields[2].getText();
    }

    public String getState() {
        return fields[3].getText();
    }

    public String getCountry() {
        return fields[4].getText();
    }

    public String getZip() {
        return fields[5].getText();
    }

    public void setCompany(String company) {
        fields[0].setText(company);
    }

    public void setCompanyEditable(boolean editable) {
        // Only the company field can be made read-only here.
        fields[0].setEditable(editable);
    }

    /**
     * @return whether every required field holds more than blanks
     */
    public boolean hasRequiredFields() {
        for (int i = 0; i < KEYS.length; i++) {
            // Because of the trim, a field holding only blanks fails this check even though its
            // label is not red, since the indicator only tests for zero length.
            if (REQUIRED[i] && fields[i].getText().trim().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void saveSettings() {
        for (int i = 0; i < KEYS.length; i++) {
            // Every field is written, blank and empty ones included, so clearing a field clears
            // its saved value.
            settings.setUserAndMachineSpecificValue(KEYS[i], fields[i].getText());
        }
    }
}
