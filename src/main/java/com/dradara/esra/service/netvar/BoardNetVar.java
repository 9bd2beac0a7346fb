/*
 * Names one net variable of a board by its id and carries the signals read through it. address()
 * turns board and id into the three words that net variable requests use.
 */
package com.dradara.esra.service.netvar;

import com.dradara.data.Board;
import com.dradara.data.BoardSignal;

import java.util.ArrayList;
import java.util.List;

/**
 * A net variable of a board and the signals read through it.
 */
public class BoardNetVar {

    private final Board board;
    private final int netVarId;
    private final List<BoardSignal> signals = new ArrayList<BoardSignal>();

    public BoardNetVar(Board board, int netVarId) {
        this.board = board;
        this.netVarId = netVarId;
    }

    public Board getBoard() {
        return board;
    }

    public int getNetVarId() {
        return netVarId;
    }

    public List<BoardSignal> getSignals() {
        return signals;
    }

    /**
     * @return node, net variable id low and high byte: how requests name the net variable
     */
    short[] address() {
        // Id 300 gives low byte 44 and high byte 1, since 300 = 256 + 44; bits above the second
        // byte are dropped.
        return new short[] {(short) board.getNodeNumber(), (short) (netVarId & 0xff), (short) ((netVarId >> 8) & 0xff)};
    }
}
