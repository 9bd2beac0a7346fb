/*
 * Looks up service texts by key in one fixed bundle through KBResourceBundle. It fills the given
 * arguments into the text's placeholders.
 */
package com.dradara.esra.service;

import com.dradara.util.KBResourceBundle;

/**
 * Texts of the services, from their resource bundle.
 */
public final class ServiceResourceBundleHelper {

    /**
     * Path of the bundle resource, with slashes as separators.
     */
    public static final String BUNDLE = "com/dradara/esra/service/ServiceResourceBundle";

    private ServiceResourceBundleHelper() {
    }

    /**
     * @param key the text key
     * @param arguments the values of its placeholders
     * @return the text with the values filled in
     */
    public static String getString(String key, Object... arguments) {
        // The bundle is looked up again on every call.
        return KBResourceBundle.getBundle(BUNDLE).getString(key, arguments);
    }
}
