/*
 * Walks the given boards one after the other, erases each board's event memory over the terminal
 * channel connection and hands the boolean result back through setState; an empty set does
 * nothing.
 */
package com.dradara.esra.service.ste;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.service.eventmemory.EventMemoryFactory;

import java.util.Set;

/**
 * Clears the event memories of boards after an installation through the STE, which does not
 * clear them itself, and reports each result to the board.
 */
public class STEFMNClearingWorkaround {

	/** A board whose event memory is cleared */
	public interface IBoardState {

		int getNodeNumber();

		void setState(boolean eraseSuccessful);
	}

	public void clearingEventAreas(AbstractTCHConnection connection, Set<IBoardState> boardStates) {
		for (IBoardState board : boardStates) {
			board.setState(EventMemoryFactory.tryErasingAllTch(connection, board.getNodeNumber()));
		}
	}
}
