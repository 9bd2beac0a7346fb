/*
 * Holds a screen's identifier and its rectangle on the desktop, and tests whether points lie on
 * that screen.
 */
package com.dradara.util;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A screen of the computer and its area on the desktop.
 */
public class ScreenDevice {

	private final String id;
	private final Rectangle bounds;

	public ScreenDevice(String id, Rectangle bounds) {
		this.id = id;
		this.bounds = bounds;
	}

	@Override
	public String toString() {
		return id + " " + bounds;
	}

	/**
	 * @return whether the point lies on this screen
	 */
	public boolean contains(Point p) {
		// Rectangle.contains counts the left and top edges as inside and the right and bottom
		// edges as outside, so adjacent screens do not both claim a border point.
		return bounds.contains(p);
	}
}
