/*
 * Static access to the texts of the measurement actions, looking the bundle up on every call.
 */
package com.dradara.measurement.actions;

import com.dradara.util.KBResourceBundle;

/**
 * The texts of the measurement actions.
 */
public class ActionResourceBundle {

    private static final String BUNDLE = "com/dradara/measurement/actions/ActionResourceBundle";

    public static String getString(String key) {
        return KBResourceBundle.getBundle(BUNDLE).getString(key);
    }
}
