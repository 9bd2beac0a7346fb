/*
 * Records one state code read from a board at a node.
 */
package com.dradara.data;

/**
 * The state code that the board at a node reports, as recorded at the time it was read.
 */
public class BoardState extends Data {

    private final int nodeNumber;
    private final int boardState;

    public BoardState(int nodeNumber, int boardState) {
        this.nodeNumber = nodeNumber;
        this.boardState = boardState;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public int getBoardState() {
        return boardState;
    }

    /** The state code in hexadecimal, e.g. 0x1E. */
    @Override
    public String toString() {
        // At least two hex digits: 30 gives "0x1E", 5 gives "0x05" and 256 gives "0x100".
        return String.format("0x%02X", boardState);
    }
}
