/*
 * Checked exception carrying only a message, so callers must catch it or declare it.
 */
package com.dradara.data;

/**
 * Thrown when a project item lacks a property that is asked for.
 */
public class UndefinedPropertyException extends Exception {

    public UndefinedPropertyException(String message) {
        super(message);
    }
}
