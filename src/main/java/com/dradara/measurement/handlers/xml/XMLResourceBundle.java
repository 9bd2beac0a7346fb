/*
 * Looks up each key in the bundle with the fixed base name below, going through
 * KBResourceBundle.getBundle on every call.
 */
package com.dradara.measurement.handlers.xml;

import com.dradara.util.KBResourceBundle;

/**
 * The texts of the XML configuration file handlers.
 */
public class XMLResourceBundle {

    private static final String BUNDLE = "com/dradara/measurement/handlers/xml/XMLResourceBundle";

    public static String getString(String key) {
        return KBResourceBundle.getBundle(BUNDLE).getString(key);
    }
}
