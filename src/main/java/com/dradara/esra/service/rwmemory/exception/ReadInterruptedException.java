/*
 * Thrown by readMemory when interruptReading was called; the flag is checked before each block, so
 * a block already sent still completes.
 */
package com.dradara.esra.service.rwmemory.exception;

public class ReadInterruptedException extends ReadWriteMemoryException {

    public ReadInterruptedException() {
        super();
    }

    public ReadInterruptedException(String message) {
        super(message);
    }

    public ReadInterruptedException(Throwable cause) {
        super(cause);
    }

    public ReadInterruptedException(String message, Throwable cause) {
        super(message, cause);
    }
}
