/*
 * Checked exception with the four standard Exception constructors; LogDataListFactory throws it
 * when a list holds an element that is not a LogData.
 */
package com.dradara.esra.winst.fmnl.controll.exceptions;

public class InvalidElementInListException extends Exception {

    public InvalidElementInListException() {
        super();
    }

    public InvalidElementInListException(String message) {
        super(message);
    }

    public InvalidElementInListException(Throwable cause) {
        super(cause);
    }

    public InvalidElementInListException(String message, Throwable cause) {
        super(message, cause);
    }
}
