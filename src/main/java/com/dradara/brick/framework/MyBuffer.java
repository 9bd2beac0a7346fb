/*
 * Two-slot history of points: push moves the latest point into previous, and getPrevious reads it
 * back.
 */
package com.dradara.brick.framework;

import java.awt.Point;

/**
 * Keeps the last two window positions, so that the position before the latest move can
 * be taken back, e.g. when a move only came from maximizing.
 */
public class MyBuffer {

	/**
	 * Both start at 0,0, so getPrevious returns 0,0 until two pushes have happened.
	 */
	private Point previous = new Point(0, 0);
	private Point latest = new Point(0, 0);

	public void push(Point position) {
		previous = latest;
		latest = position;
	}

	/**
	 * @return the position before the latest one
	 */
	public Point getPrevious() {
		return previous;
	}
}
