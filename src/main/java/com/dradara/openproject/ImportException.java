/*
 * Checked exception of the project opening code; its four constructors only pass message and cause
 * on to Exception.
 */
package com.dradara.openproject;

public class ImportException extends Exception {

    public ImportException() {
        super();
    }

    public ImportException(String message) {
        super(message);
    }

    public ImportException(Throwable cause) {
        super(cause);
    }

    public ImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
