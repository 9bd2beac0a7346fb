/*
 * Checked exception carrying a message about data missing from the project.
 */
package com.dradara.data;

/**
 * Thrown when the open project lacks data that a service needs.
 */
public class InvalidProjectException extends Exception {

    public InvalidProjectException(String message) {
        super(message);
    }
}
