/*
 * Plain checked exception with the four standard Exception constructors; SaveThread catches it
 * from the business logic's save.
 */
package com.dradara.esra.winst.fmnl.controll.exceptions;

public class XMLWriteException extends Exception {

    public XMLWriteException() {
        super();
    }

    public XMLWriteException(String message) {
        super(message);
    }

    public XMLWriteException(Throwable cause) {
        super(cause);
    }

    public XMLWriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
