/*
 * Keeps one boolean in the user preferences and shows the warning dialog. Ticking the dialog's box
 * writes false, and isSafeCANWarningNecessary reads that value back, so later callers skip the
 * warning.
 */
package com.dradara.esra.ui;

import com.dradara.util.KBResourceBundle;

import java.awt.Component;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * The warning that a data log of a project with SafeCAN does not record the SafeCAN messages, and
 * the user setting whether it is still shown.
 */
public final class DataLogSafeWarningHandler {

    /**
     * Key of the stored flag. A different key would show the warning to every user again, because
     * the default is true.
     */
    private static final String KEY = "datalog.safeCANWarning";

    private DataLogSafeWarningHandler() {
    }

    private static Preferences prefs() {
        // Uses the user node for this class's package, so the flag is kept per user.
        return Preferences.userNodeForPackage(DataLogSafeWarningHandler.class);
    }

    /**
     * @return whether the warning is shown; true until the user turns it off
     */
    public static boolean isSafeCANWarningNecessary() {
        return prefs().getBoolean(KEY, true);
    }

    public static void setSafeCANWarningNecessary(boolean necessary) {
        prefs().putBoolean(KEY, necessary);
    }

    /**
     * Shows the warning, with a box to stop showing it.
     */
    public static void showSafeCANWarning(Component parent) {
        KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle");
        JCheckBox dontShow = new JCheckBox(bundle.getString("Do_not_show_this_warning_again"));
        // showMessageDialog blocks until the user closes the dialog, so the box is read in its
        // final state.
        JOptionPane.showMessageDialog(parent, new Object[] { bundle.getString("SafeCAN_data_log_warning"), dontShow },
                bundle.getString("Warning"), JOptionPane.WARNING_MESSAGE);
        // Only a ticked box writes anything. An unticked box leaves the stored value unchanged,
        // and the dialog never sets it back to true.
        if (dontShow.isSelected()) {
            setSafeCANWarningNecessary(false);
        }
    }
}
