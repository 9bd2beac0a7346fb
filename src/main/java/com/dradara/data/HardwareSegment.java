/*
 * Groups the boards of one hardware segment around an optional rack; adding a board links it back
 * to the segment and, when a rack exists, seats it on the backplane.
 */
package com.dradara.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A hardware segment of the project: one rack and the boards in it.
 */
public class HardwareSegment {

    private final String name;
    private final Rack rack;
    private final Vector<Board> boards = new Vector<Board>();

    public HardwareSegment(String name, Rack rack) {
        this.name = name;
        this.rack = rack;
    }

    public String getName() {
        return name;
    }

    public Rack getRack() {
        return rack;
    }

    public Vector<Board> getBoards() {
        return boards;
    }

    /** Adds the board at its backplane position (a negative position places it nowhere). */
    public void addBoard(Board board, int position) {
        // No duplicate check is made: adding the same board twice lists it twice.
        boards.add(board);
        board.setHardwareSegment(this);
        // Without a rack the board is still listed and linked, but seated nowhere.
        if (rack != null && position >= 0) {
            rack.getBackPlane().setBoardAtPosition(position, board);
        }
    }

    /** The boards at the node number, or null when there is none. */
    public List<Board> getBoardsByNodeNumber(int nodeNumber) {
        List<Board> ret = new ArrayList<Board>();
        for (Board b : boards) {
            if (b.getNodeNumber() == nodeNumber) {
                ret.add(b);
            }
        }
        // Null rather than empty, so callers must check; several boards may share one node number.
        return ret.isEmpty() ? null : ret;
    }
}
