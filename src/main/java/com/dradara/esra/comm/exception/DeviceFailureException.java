/*
 * Adapter failure. Being a subclass, it is also caught by handlers of CommunicationException; it
 * carries only an optional message.
 */
package com.dradara.esra.comm.exception;

/**
 * The communication device (adapter) failed or is not available.
 */
public class DeviceFailureException extends CommunicationException {

    private static final long serialVersionUID = 1L;

    public DeviceFailureException() {
        super();
    }

    public DeviceFailureException(String message) {
        super(message);
    }
}
