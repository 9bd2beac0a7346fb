/*
 * Captures the event-memory state of one board together with the BoardData it belongs to. The time
 * stamp arrives in milliseconds and is wrapped in a Date for Data; for example, 0 becomes the
 * start of the epoch.
 */
package com.dradara.esra.winst.data;

import java.util.Date;

import com.dradara.data.Data;
import com.dradara.esra.winst.events.e_memory.boardstates.AbstractBoardState;

/**
 * The state of a board's event memory at a time.
 */
public class EventMemoryBoardData extends Data {

    private final AbstractBoardState boardState;
    private final BoardData board;

    public EventMemoryBoardData(AbstractBoardState boardState, BoardData board, long timeStamp) {
        super(new Date(timeStamp));
        this.boardState = boardState;
        this.board = board;
    }

    public AbstractBoardState getBoardState() {
        return boardState;
    }

    public BoardData getBoard() {
        return board;
    }
}
