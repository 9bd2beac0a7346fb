/*
 * A checked exception that carries only a message about the connection type that is already
 * present.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

/**
 * A connection type of which the configuration may hold only one and already holds one.
 */
public class DuplicateConnectionTypeException extends Exception {

    public DuplicateConnectionTypeException(String message) {
        super(message);
    }
}
