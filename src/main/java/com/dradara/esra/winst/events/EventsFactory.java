package com.dradara.esra.winst.events;

/**
 * Factory of the event parts of an application context.
 */
public interface EventsFactory {

	/**
	 * @return whether the user may change the priority of an event
	 */
	boolean isPriorityEditable();
}
