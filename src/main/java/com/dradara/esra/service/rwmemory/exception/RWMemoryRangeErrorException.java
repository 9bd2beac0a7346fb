/*
 * Thrown by RWMemoryBaseService.send when a node answers status 2, range not allowed; the
 * constructors only pass message and cause on.
 */
package com.dradara.esra.service.rwmemory.exception;

public class RWMemoryRangeErrorException extends ReadWriteMemoryException {

    public RWMemoryRangeErrorException() {
        super();
    }

    public RWMemoryRangeErrorException(String message) {
        super(message);
    }

    public RWMemoryRangeErrorException(Throwable cause) {
        super(cause);
    }

    public RWMemoryRangeErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
