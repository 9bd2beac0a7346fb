/*
 * Pairs a signal with the board that carries it, plus whether it may be forced there.
 */
package com.dradara.data;

/**
 * A signal on one board. Board signals sort by node number and then by signal name.
 */
public class BoardSignal implements Comparable<BoardSignal> {

    private final Board board;
    private final Signal signal;
    private boolean forcable;

    public BoardSignal(Board board, Signal signal) {
        this.board = board;
        this.signal = signal;
    }

    public Board getBoard() {
        return board;
    }

    public Signal getSignal() {
        return signal;
    }

    public Variable getVariable() {
        return signal.getVariable();
    }

    public boolean isForcable() {
        return forcable;
    }

    public void setForcable(boolean forcable) {
        this.forcable = forcable;
    }

    @Override
    public int compareTo(BoardSignal o) {
        int c = Integer.compare(board.getNodeNumber(), o.board.getNodeNumber());
        // String.valueOf turns a null name into "null", so unnamed signals sort as that text
        // instead of throwing; at the same node "Ain" sorts before "Bout".
        return c != 0 ? c : String.valueOf(signal.getName()).compareTo(String.valueOf(o.signal.getName()));
    }

    @Override
    public String toString() {
        // For example "Speed : 4" for signal Speed on node 4.
        return signal.getName() + " : " + board.getNodeNumber();
    }
}
