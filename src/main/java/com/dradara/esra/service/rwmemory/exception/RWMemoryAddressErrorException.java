/*
 * Thrown by RWMemoryBaseService.send when a node answers status 3, address not allowed; the
 * constructors only pass message and cause on.
 */
package com.dradara.esra.service.rwmemory.exception;

public class RWMemoryAddressErrorException extends ReadWriteMemoryException {

    public RWMemoryAddressErrorException() {
        super();
    }

    public RWMemoryAddressErrorException(String message) {
        super(message);
    }

    public RWMemoryAddressErrorException(Throwable cause) {
        super(cause);
    }

    public RWMemoryAddressErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
