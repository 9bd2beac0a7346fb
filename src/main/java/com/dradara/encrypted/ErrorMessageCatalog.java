/*
 * Maps license-server error numbers to texts through a resource bundle, reached through one
 * eagerly created shared instance.
 */
package com.dradara.encrypted;

import com.dradara.util.KBResourceBundle;

/**
 * The texts of the error codes that the license server answers with.
 */
public final class ErrorMessageCatalog {

    private static final ErrorMessageCatalog instance = new ErrorMessageCatalog();

    private ErrorMessageCatalog() {
    }

    public static ErrorMessageCatalog getInstance() {
        return instance;
    }

    /**
     * @return the text of the error code, or a general text naming the code if it has none
     */
    public String getMessage(int number) {
        // The bundle is fetched on every call; a result equal to the key, for example Error_42 for
        // 42, counts as no text and falls back to the general text with the number.
        KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/encrypted/ErrorMessageCatalogResourceBundle");
        String key = "Error_" + number;
        String message = bundle.getString(key);
        return key.equals(message) ? bundle.getString("Unknown_error_code_<NUMBER>", number) : message;
    }
}
