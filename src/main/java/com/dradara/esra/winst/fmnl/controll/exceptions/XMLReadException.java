/*
 * Plain checked exception offering the four standard Exception constructors and carrying only a
 * message and a cause.
 */
package com.dradara.esra.winst.fmnl.controll.exceptions;

public class XMLReadException extends Exception {

    public XMLReadException() {
        super();
    }

    public XMLReadException(String message) {
        super(message);
    }

    public XMLReadException(Throwable cause) {
        super(cause);
    }

    public XMLReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
