/*
 * Board state for a silent board; as a master, it turns its slaves' answers into CannotRead.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

public class NotResponding extends AbstractBoardState {

	@Override
	public String getStatusText() {
		return getString("Board_is_not_responding");
	}

	@Override
	protected boolean isResponding() {
		return false;
	}
}
