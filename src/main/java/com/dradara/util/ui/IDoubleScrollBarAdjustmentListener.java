/*
 * Callback through which each DoubleScrollBarAdjustmentEvent is delivered, one call per change.
 */
package com.dradara.util.ui;

/**
 * Listener of the changes of a DoubleScrollBar.
 */
public interface IDoubleScrollBarAdjustmentListener {

	void adjustmentValueChanged(DoubleScrollBarAdjustmentEvent event);
}
