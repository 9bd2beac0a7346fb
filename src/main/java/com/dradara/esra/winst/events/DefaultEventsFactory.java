/*
 * Allows editing event priority only when EventMemoryCreateAction reports a license level of at
 * least 4.
 */
package com.dradara.esra.winst.events;

import com.dradara.esra.winst.events.e_memory.EventMemoryCreateAction;

/**
 * The events factory of WinST.
 */
public class DefaultEventsFactory implements EventsFactory {

	/**
	 * The priority is edited at the access level 4 of the event memory, at which the access
	 * level filter is shown too.
	 */
	@Override
	public boolean isPriorityEditable() {
		return EventMemoryCreateAction.getLicenseLevel() >= 4;
	}
}
