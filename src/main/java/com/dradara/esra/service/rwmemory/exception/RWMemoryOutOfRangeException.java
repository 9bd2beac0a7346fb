package com.dradara.esra.service.rwmemory.exception;

public class RWMemoryOutOfRangeException extends Exception {

    public RWMemoryOutOfRangeException() {
        super();
    }

    public RWMemoryOutOfRangeException(String message) {
        super(message);
    }

    public RWMemoryOutOfRangeException(Throwable cause) {
        super(cause);
    }

    public RWMemoryOutOfRangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
