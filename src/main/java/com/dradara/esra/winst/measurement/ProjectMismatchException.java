/*
 * Checked exception, carrying only a message, for a measurement file of another project.
 */
package com.dradara.esra.winst.measurement;

/**
 * A measurement file that was made for another project than the open one.
 */
public class ProjectMismatchException extends Exception {

    public ProjectMismatchException(String message) {
        super(message);
    }
}
