package com.dradara.esra.winst.events.e_memory;

import com.dradara.data.Board;
import com.dradara.esra.winst.events.e_memory.boardstates.BoardStateContext;

import java.util.HashMap;

/**
 * Is given the state of every board after each step of an event memory read.
 */
public interface BoardStatusListener {

	/**
	 * @param finished true when the read pass is complete
	 */
	void updateBoardStates(HashMap<Board, BoardStateContext> boardStatus, boolean finished);
}
