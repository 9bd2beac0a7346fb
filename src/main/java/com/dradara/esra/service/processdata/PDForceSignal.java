/*
 * Immutable pair of a process data and the value it is forced to; PDNVBusinessLogic keeps these to
 * send again and to release.
 */
package com.dradara.esra.service.processdata;

import com.dradara.data.BoardSignal;

/**
 * A process data forced to a value.
 */
public class PDForceSignal {

    private final BoardSignal signal;
    private final long value;

    public PDForceSignal(BoardSignal signal, long value) {
        this.signal = signal;
        this.value = value;
    }

    public BoardSignal getSignal() {
        return signal;
    }

    public long getValue() {
        return value;
    }
}
