/*
 * Implemented by event views and actions that must react to display changes.
 */
package com.dradara.esra.winst.events.common;

/**
 * Is told when the way events are shown changes.
 */
public interface CommonEventListener {

	/** the events are to be shown anew, for example by description instead of name */
	void eventsChanged();

	/**
	 * Called through CommonEventBroadcaster when the event filter changes.
	 */
	void eventFilterChanged();
}
