/*
 * Keeps one list of listeners of any type, which subclasses fill and empty through addListener and
 * removeListener. When an event is passed on, elements(kind) gives a fresh list of the listeners
 * of one type, in the order they were added.
 */
package com.dradara.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the classes that pass events on to their listeners. A transmitter may hold
 * listeners of several kinds; elements() picks those of one kind.
 */
public class Transmitter {

	/**
	 * A copy-on-write list, so elements can walk it without the lock while another thread adds or
	 * removes a listener; the walk sees the list as it was when it began.
	 */
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

	/**
	 * Adds the listener once; a listener already held is not added again.
	 *
	 * @return whether the listener was added
	 */
	public synchronized <T, K extends T> boolean addListener(T listener) {
		// A null listener is refused with false, as is one equal to a listener already held.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
			return true;
		}
		return false;
	}

	public synchronized <T, K extends T> void removeListener(T listener) {
		listeners.remove(listener);
	}

	/**
	 * @return the listeners of the kind, in the order they were added
	 */
	public <T> List<T> elements(Class<T> kind) {
		// The result is a new list, so a listener may unsubscribe while it is being worked
		// through.
		List<T> result = new ArrayList<T>();
		for (Object listener : listeners) {
			if (kind.isInstance(listener)) {
				result.add(kind.cast(listener));
			}
		}
		return result;
	}
}
