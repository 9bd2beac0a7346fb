/*
 * Checked failure of FMNL commands. The four constructors mirror Exception's, so a cause can be
 * attached when wrapping another error.
 */
package com.dradara.esra.service.fmnl;

public class FMNLException extends Exception {

    public FMNLException() {
        super();
    }

    public FMNLException(String message) {
        super(message);
    }

    public FMNLException(Throwable cause) {
        super(cause);
    }

    public FMNLException(String message, Throwable cause) {
        super(message, cause);
    }
}
