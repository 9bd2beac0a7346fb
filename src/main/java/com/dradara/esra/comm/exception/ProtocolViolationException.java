/*
 * Protocol breach, also thrown by EthernetConnection when the validator rejects the board; it
 * carries only a message.
 */
package com.dradara.esra.comm.exception;

/**
 * The unit answered with a message that breaks the protocol.
 */
public class ProtocolViolationException extends CommunicationException {

    private static final long serialVersionUID = 1L;

    public ProtocolViolationException() {
        super();
    }

    public ProtocolViolationException(String message) {
        super(message);
    }
}
