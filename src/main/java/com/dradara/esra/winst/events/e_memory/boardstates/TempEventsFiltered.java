/*
 * Board state for hidden volatile events.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.service.eventmemory.State;

public class TempEventsFiltered  extends AbstractBoardState {

	@Override
	public AbstractBoardState update(EventState es,	boolean visible) {
		// A current event moves to EventsFiltered whatever its visibility; other events keep this
		// state.
		if (es.getState() == State.CURRENT) {			
			return new EventsFiltered();
		} else {		
			return this;
		}
	}

	@Override
	public String getStatusText() {
		return getString("Temp_Events_occurred_filtered");
	}
}
