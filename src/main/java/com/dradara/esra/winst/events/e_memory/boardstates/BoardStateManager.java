/*
 * Keeps one BoardStateContext per board, keyed by the board. addMaster builds the master's context
 * from its event list, then one context for each slave board that refers to it. Response and bulk
 * setters then look up contexts by board.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

import com.dradara.data.Board;
import com.dradara.esra.service.eventhistory.FMNFilter;
import com.dradara.esra.service.eventmemory.EventList;
import com.dradara.esra.service.eventmemory.EventListwithMasters;

import java.util.Collection;
import java.util.HashMap;

public class BoardStateManager {

	private HashMap<Board, BoardStateContext> contexts = new HashMap<Board,BoardStateContext>();
	private EventListwithMasters events;

	public BoardStateManager(EventListwithMasters events) {
		this.events = events;
	}

	public void addMaster(Board masterBoard, FMNFilter fMNFilter) {
		EventList eList = events.getEList(masterBoard);
		BoardStateContext masterContext = new BoardStateContext(eList,masterBoard,fMNFilter, masterBoard);
		contexts.put(masterBoard, masterContext);
		for (Board slave : eList.getSlaveBoards()) {
			// A slave listed under two masters keeps the context of the last master added, because
			// put replaces the entry.
			contexts.put(slave, new BoardStateContext(eList,slave,masterContext,fMNFilter, masterBoard));
		}
	}

	public BoardStateContext getContext(Board node) {
		return contexts.get(node);
	}

	/**
	 * The board must have been registered through addMaster, since getContext returns null for
	 * unknown boards.
	 */
	public void applyResponse(Board node, int state) {
		getContext(node).onSlaveResponse(state);
		
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<Board, BoardStateContext> getContexts() {
		return contexts;
	}

	public void setInconsistent(Collection<Board> nodes) {
		for (Board i : nodes) {
			getContext(i).changeToInconsistent();
		}
	}

	public void setNotResponding(Collection<Board> nodes) {
		for (Board i : nodes) {
			getContext(i).changeToNotResponding();
		}
	}
}
