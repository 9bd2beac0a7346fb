/*
 * Root of the communication error hierarchy. As a RuntimeException it needs no throws clause, and
 * every subclass only narrows its meaning through message constructors.
 */
package com.dradara.esra.comm.exception;

/**
 * Base of all errors of the communication with a unit. Unchecked: callers catch it where they
 * can handle it, and let it pass elsewhere.
 */
public class CommunicationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CommunicationException() {
        super();
    }

    public CommunicationException(String message) {
        super(message);
    }

    public CommunicationException(String message, Throwable cause) {
        super(message, cause);
    }
}
