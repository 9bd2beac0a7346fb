/*
 * A checked exception that carries only a message about the repeated connection name.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

/**
 * A connection name that the configuration already holds.
 */
public class DuplicateConnectionNameException extends Exception {

    public DuplicateConnectionNameException(String message) {
        super(message);
    }
}
