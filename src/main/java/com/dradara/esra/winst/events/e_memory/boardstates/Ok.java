/*
 * Board state for a reachable board without events, replaced by the first current or volatile
 * event update.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.service.eventmemory.State;

public class Ok extends AbstractBoardState {
	
	@Override
	public AbstractBoardState update(EventState es, boolean visible) {
		// CURRENT maps to EventsDetected or EventsFiltered and VOLATILE to the Temp variants,
		// chosen by visibility; other states keep Ok.
		if (es.getState() == State.CURRENT) {
			if (visible) {
				return new EventsDetected();
			} else {
				return new EventsFiltered();
			}
		} else if (es.getState() == State.VOLATILE) {
			if (visible) {
				return new TempEventsDetected();
			} else {
				return new TempEventsFiltered();
			}
		} else {
			return this;
		}
	}

	@Override
	public String getStatusText() {
		return getString("OK");
	}
}
