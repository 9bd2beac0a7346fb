/*
 * Checked exception whose four constructors pass the message and cause unchanged to Exception and
 * add no state or behaviour.
 */
package com.dradara.esra.service.processdata;

public class ProcessDataException extends Exception {

    public ProcessDataException() {
        super();
    }

    public ProcessDataException(String message) {
        super(message);
    }

    public ProcessDataException(Throwable cause) {
        super(cause);
    }

    public ProcessDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
