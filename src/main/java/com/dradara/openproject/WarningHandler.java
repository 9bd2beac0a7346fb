/*
 * Keeps one shared list of warning texts, reached through the instance that get creates on first
 * use. destroy drops that instance, so the next get starts an empty list. getMessageCounter tells
 * how many texts are waiting, and showDialog shows them all in one warning dialog.
 */
package com.dradara.openproject;

import com.dradara.util.KBResourceBundle;
import com.dradara.util.ui.KBJOptionPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Gathers the warnings raised while one project file is opened, so they can be shown together
 * once it is open. {@link #destroy()} starts a new collection.
 */
public class WarningHandler {

    /**
     * Guarded by the class lock in get and destroy. A caller that holds an old instance keeps
     * seeing its old list after destroy.
     */
    private static WarningHandler instance = null;

    private final List<String> messages = new ArrayList<String>();

    private WarningHandler() {
    }

    public static synchronized WarningHandler get() {
        if (instance == null) {
            instance = new WarningHandler();
        }
        return instance;
    }

    /**
     * Drops the warnings of the previous file.
     */
    public static synchronized void destroy() {
        instance = null;
    }

    public int getMessageCounter() {
        return messages.size();
    }

    /**
     * Shows every gathered warning, one per line.
     */
    public void showDialog(Component parent) {
        StringBuilder text = new StringBuilder();
        for (String message : messages) {
            // Each text ends with a newline, the last one too; with no texts the dialog body is
            // empty.
            text.append(message).append('\n');
        }
        KBJOptionPane.showMessageDialog(parent, text.toString(),
                KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Warning"),
                JOptionPane.WARNING_MESSAGE);
    }
}
