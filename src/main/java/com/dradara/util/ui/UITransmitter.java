/*
 * Single shared holder of the table row height, starting at 16, that pushes each new height to its
 * row height observers.
 */
package com.dradara.util.ui;

import com.dradara.util.Transmitter;

/**
 * Tells its listeners about changes of the user interface settings, such as the
 * height of table rows.
 */
public class UITransmitter extends Transmitter {

	private static final UITransmitter instance = new UITransmitter();

	private int rowHeight = 16;

	protected UITransmitter() {
	}

	public static UITransmitter get() {
		return instance;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
		// The height is stored before notifying, so an observer that reads getRowHeight gets the
		// new value.
		for (IRowHeightObserver observer : elements(IRowHeightObserver.class)) {
			observer.setRowHeight(rowHeight);
		}
	}
}
