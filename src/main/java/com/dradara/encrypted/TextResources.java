/*
 * Gives static access to one resource bundle, looked up by path on every call.
 */
package com.dradara.encrypted;

import com.dradara.util.KBResourceBundle;

/**
 * The texts of the unit information data sets.
 */
public final class TextResources {

    /**
     * Blocks instances.
     */
    private TextResources() {
    }

    public static KBResourceBundle getBundle() {
        return KBResourceBundle.getBundle("com/dradara/encrypted/TextResourceBundle");
    }
}
