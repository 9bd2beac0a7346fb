/*
 * Board state for a board without defined events.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

public class NoEventsDefined extends AbstractBoardState {

	@Override
	public String getStatusText() {
		return getString("No_events_defined_for_this_board");
	}
	
	
	/**
	 * Refuses the switch to NotResponding, so a lost connection still shows no events defined.
	 */
	public AbstractBoardState toNotResponding() {
		return this;
	};
}
