/*
 * Thrown by readMemory when a node answers fewer bytes than asked; it carries the bytes read so
 * far as a Memory that starts at the range's start.
 */
package com.dradara.esra.service.rwmemory.exception;

import com.dradara.esra.service.rwmemory.data.Memory;

/**
 * The end of a range lies beyond the memory of the node; the part before it was read.
 */
public class RWMemoryOutOfRangeException extends ReadWriteMemoryException {

    private final Memory readMemory;

    public RWMemoryOutOfRangeException(String message) {
        // Leaves the read part null, so callers of getReadMemory must check for it.
        this(message, null);
    }

    /**
     * @param message what went wrong
     * @param readMemory the part of the range that was read
     */
    public RWMemoryOutOfRangeException(String message, Memory readMemory) {
        super(message);
        this.readMemory = readMemory;
    }

    /**
     * @return the part of the range that was read, or null
     */
    public Memory getReadMemory() {
        return readMemory;
    }
}
