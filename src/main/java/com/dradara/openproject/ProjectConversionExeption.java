/*
 * Checked exception for a failed project conversion; its four constructors pass message and cause
 * unchanged to Exception.
 */
package com.dradara.openproject;

public class ProjectConversionExeption extends Exception {

    public ProjectConversionExeption() {
        super();
    }

    public ProjectConversionExeption(String message) {
        super(message);
    }

    public ProjectConversionExeption(Throwable cause) {
        super(cause);
    }

    public ProjectConversionExeption(String message, Throwable cause) {
        super(message, cause);
    }
}
