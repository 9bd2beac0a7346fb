/*
 * Checked exception that readProjectXML uses to wrap any non-I/O failure while reading; every
 * constructor just passes its arguments on to Exception.
 */
package com.dradara.project.exception;

public class ProjectException extends Exception {

    public ProjectException() {
        super();
    }

    public ProjectException(String message) {
        super(message);
    }

    public ProjectException(Throwable cause) {
        super(cause);
    }

    public ProjectException(String message, Throwable cause) {
        super(message, cause);
    }
}
