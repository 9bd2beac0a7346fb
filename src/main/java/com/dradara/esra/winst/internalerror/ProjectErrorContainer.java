/*
 * Serializable list of per-board error containers, one added for each board. getBoards returns the
 * stored list itself, so callers see and can change its entries.
 */
package com.dradara.esra.winst.internalerror;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The internal errors of all boards of the project, one container per board.
 */
public class ProjectErrorContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept in the order the boards are added.
	 */
	private final List<BoardErrorContainer> boards = new ArrayList<BoardErrorContainer>();

	public void addBoard(BoardErrorContainer board) {
		boards.add(board);
	}

	public List<BoardErrorContainer> getBoards() {
		return boards;
	}
}
