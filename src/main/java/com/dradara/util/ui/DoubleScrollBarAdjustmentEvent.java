/*
 * Carries one DoubleScrollBar change to listeners: the kind of change and the new value as a
 * double. Both are fixed at construction and delivered through
 * IDoubleScrollBarAdjustmentListener.adjustmentValueChanged.
 */
package com.dradara.util.ui;

/**
 * Change of the value of a DoubleScrollBar.
 */
public class DoubleScrollBarAdjustmentEvent {

	private final int adjustmentType;
	private final double value;

	/**
	 * @param adjustmentType the kind of change, as in java.awt.event.AdjustmentEvent: 1 unit
	 *                       increment, 2 unit decrement, 12 block increment, 22 block
	 *                       decrement, 30 track
	 */
	public DoubleScrollBarAdjustmentEvent(int adjustmentType, double value) {
		this.adjustmentType = adjustmentType;
		this.value = value;
	}

	public int getAdjustmentType() {
		return adjustmentType;
	}

	public double getValue() {
		return value;
	}
}
