/*
 * Holds one event's read state and its counter. Equality uses all three fields, with the event
 * compared by identity.
 */
package com.dradara.esra.service.eventmemory;

import java.util.Objects;

/**
 * The state read for one event, with its occurrence counter (-1 when not read).
 */
public class EventState {

	/**
	 * Mutable and part of equals and hashCode. Set it before putting the object in a hash-based
	 * collection; changing it afterwards means the collection can no longer find the object.
	 */
	private int counter;
	private final State state;
	private final AbsoluteEvent event;

	public EventState(int counter, State state, AbsoluteEvent event) {
		this.counter = counter;
		this.state = state;
		this.event = event;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public State getState() {
		return state;
	}

	public AbsoluteEvent getEvent() {
		return event;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EventState)) {
			return false;
		}
		EventState other = (EventState) obj;
		// The events are compared with ==, so two states match only when they refer to the same
		// AbsoluteEvent object.
		return counter == other.counter && state == other.state && event == other.event;
	}

	@Override
	public int hashCode() {
		// AbsoluteEvent does not override hashCode, so the event contributes its identity hash,
		// consistent with the == comparison above.
		return Objects.hash(counter, state, event);
	}
}
