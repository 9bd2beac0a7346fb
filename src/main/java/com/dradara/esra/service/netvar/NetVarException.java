/*
 * Checked exception for a board refusing a net variable request, kept apart from failures of the
 * connection itself.
 */
package com.dradara.esra.service.netvar;

public class NetVarException extends Exception {

    public NetVarException() {
        super();
    }

    public NetVarException(String message) {
        super(message);
    }

    public NetVarException(Throwable cause) {
        super(cause);
    }

    public NetVarException(String message, Throwable cause) {
        super(message, cause);
    }
}
