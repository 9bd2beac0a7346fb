/*
 * Immutable record of one read value of a signal and the node it came from, passed in lists to
 * IADINetVarServiceListener.setData.
 */
package com.dradara.esra.service.netvar;

import com.dradara.data.BoardSignal;

/**
 * A value read of an I/O signal.
 */
public class SignalData {

    private final BoardSignal boardSignal;
    private final int node;
    private final long value;

    public SignalData(BoardSignal boardSignal, int node, long value) {
        this.boardSignal = boardSignal;
        this.node = node;
        this.value = value;
    }

    public BoardSignal getBoardSignal() {
        return boardSignal;
    }

    /**
     * @return the node the value was read from
     */
    public int getNode() {
        return node;
    }

    public long getValue() {
        return value;
    }
}
