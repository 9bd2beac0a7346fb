/*
 * Checked exception with only a message, declared by the initConnections and createConnections
 * methods of IConnectionHandler.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

/**
 * A connection type that the running service mode or licence does not support.
 */
public class NotSupportedConnectionTypeException extends Exception {

    public NotSupportedConnectionTypeException(String message) {
        super(message);
    }
}
