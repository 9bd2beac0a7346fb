/*
 * Checked exception with the four standard constructors of Exception. It adds no state of its own.
 */
package com.dradara.esra.service;

public class NotSupportedException extends Exception {

    public NotSupportedException() {
        super();
    }

    public NotSupportedException(String message) {
        super(message);
    }

    public NotSupportedException(Throwable cause) {
        super(cause);
    }

    public NotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
