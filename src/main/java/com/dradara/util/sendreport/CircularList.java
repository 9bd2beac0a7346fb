/*
 * ArrayDeque whose addLast keeps at most capacity elements by dropping the oldest first.
 */
package com.dradara.util.sendreport;

import java.util.ArrayDeque;

/**
 * Queue of a fixed capacity: adding to a full queue drops its oldest element.
 *
 * @param <E> the kind of elements
 */
public class CircularList<E> extends ArrayDeque<E> {

	private final int capacity;

	public CircularList(int capacity) {
		super(capacity);
		this.capacity = capacity;
	}

	@Override
	public void addLast(E e) {
		// Example: with capacity 3 holding a, b, c, adding d drops a and leaves b, c, d.
		if (size() >= capacity) {
			pollFirst();
		}
		super.addLast(e);
	}

}
