/*
 * Board state for volatile events that are shown.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.service.eventmemory.State;

public class TempEventsDetected extends AbstractBoardState {

	@Override
	public AbstractBoardState update(EventState es, boolean visible) {
		// Visibility is checked first, so any hidden event, current or not, moves to
		// EventsFiltered. A shown current event moves to EventsDetected.
		if (!visible) {
			return new EventsFiltered();
		} else if (es.getState() == State.CURRENT) {			
			return new EventsDetected();
		} else {		
			return this;
		}
	}

	@Override
	public String getStatusText() {
		return getString("Events_occurred_gone");
	}
}
