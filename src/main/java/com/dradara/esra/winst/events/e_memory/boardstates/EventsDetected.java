/*
 * Board state for current events that are shown.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.service.eventmemory.State;

public class EventsDetected extends AbstractBoardState {

	@Override
	public AbstractBoardState update(EventState es, boolean visible) {
		// A hidden current event moves to EventsFiltered, and anything else keeps this state.
		if (es.getState() == State.CURRENT && !visible) {
			return new EventsFiltered();
		} else {
			return this;
		}
	}
	
	@Override
	public String getStatusText() {
		return getString("Events_occurred_current");
	}
}
