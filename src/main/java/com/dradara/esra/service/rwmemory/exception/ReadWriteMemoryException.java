/*
 * Checked base of all memory service failures; send throws it directly for a missing or empty
 * answer and for an unknown status word.
 */
package com.dradara.esra.service.rwmemory.exception;

public class ReadWriteMemoryException extends Exception {

    public ReadWriteMemoryException() {
        super();
    }

    public ReadWriteMemoryException(String message) {
        super(message);
    }

    public ReadWriteMemoryException(Throwable cause) {
        super(cause);
    }

    public ReadWriteMemoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
