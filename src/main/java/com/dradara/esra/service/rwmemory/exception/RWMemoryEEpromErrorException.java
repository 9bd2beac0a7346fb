/*
 * Thrown by RWMemoryBaseService.send when a node answers status 1, EEPROM failure; the
 * constructors only pass message and cause on.
 */
package com.dradara.esra.service.rwmemory.exception;

public class RWMemoryEEpromErrorException extends ReadWriteMemoryException {

    public RWMemoryEEpromErrorException() {
        super();
    }

    public RWMemoryEEpromErrorException(String message) {
        super(message);
    }

    public RWMemoryEEpromErrorException(Throwable cause) {
        super(cause);
    }

    public RWMemoryEEpromErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
