/*
 * Lost or missing connection, thrown by EthernetConnection when connecting, sending or writing
 * fails; it carries only a message.
 */
package com.dradara.esra.comm.exception;

/**
 * The connection to the unit is lost or was never established.
 */
public class DisconnectedException extends CommunicationException {

    private static final long serialVersionUID = 1L;

    public DisconnectedException() {
        super();
    }

    public DisconnectedException(String message) {
        super(message);
    }
}
