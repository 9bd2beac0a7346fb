/*
 * Maps rack positions to boards in a sorted map, so positions come back in ascending order.
 */
package com.dradara.data;

import java.util.Set;
import java.util.TreeMap;

/**
 * The slots of a rack: which board sits at which position.
 */
public class BackPlane {

    private final TreeMap<Integer, Board> boards = new TreeMap<Integer, Board>();

    public void setBoardAtPosition(int position, Board board) {
        boards.put(position, board);
    }

    public Set<Integer> getPositions() {
        // A live view: removing a position here removes its board from the backplane.
        return boards.keySet();
    }

    /**
     * The board at the position. With nextFree, an empty position yields the next board to its
     * right, if any.
     */
    public Board getBoardAtPosition(int position, boolean nextFree) {
        Board board = boards.get(position);
        if (board == null && nextFree) {
            // higherKey finds the nearest occupied position above; with boards at 2 and 6, asking
            // for 4 yields the board at 6, and asking for 7 yields null.
            Integer next = boards.higherKey(position);
            board = next == null ? null : boards.get(next);
        }
        return board;
    }

    /** The position of the board, or -1 when it is not on this backplane. */
    public int getPosition(Board board) {
        for (java.util.Map.Entry<Integer, Board> e : boards.entrySet()) {
            // Compares by identity and scans positions upward, so the lowest position holding that
            // object wins.
            if (e.getValue() == board) {
                return e.getKey();
            }
        }
        return -1;
    }
}
