/*
 * Callbacks from an event memory read: each event as it arrives, each node erased, the reading
 * flag, and error texts.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.esra.service.eventmemory.EventState;

/**
 * Is given every event read from the event memory, and told of erasing and errors.
 */
public interface EventMemoryListener {

	void notifyEventRead(EventState event);

	void notifyNodeErased(int node);

	void setReading(boolean isReading);

	void addErrorMessage(String text);
}
