/*
 * Board state for a board whose events are all filtered.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

public class AllFiltered extends AbstractBoardState {

	@Override
	public String getStatusText() {
		return getString("All_events_filted_board_not_queried");
	}

}
