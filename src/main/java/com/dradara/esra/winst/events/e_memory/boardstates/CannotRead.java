/*
 * Board state for unreadable events; a later answer with a responding master leaves it unchanged.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

public class CannotRead extends AbstractBoardState {

	@Override
	public String getStatusText() {
		return getString("Cannot_read_events");
	}
}
