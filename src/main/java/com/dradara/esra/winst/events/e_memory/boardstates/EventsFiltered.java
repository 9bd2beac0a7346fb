/*
 * Board state for events hidden by the filter; update never leaves it.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

public class EventsFiltered extends AbstractBoardState {

	@Override
	public String getStatusText() {
		return getString("Events_occurred_filtered");
	}
}
