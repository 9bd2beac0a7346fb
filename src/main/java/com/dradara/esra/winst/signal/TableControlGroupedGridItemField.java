/*
 * Grid item field for a signal table cell that keeps the ForcibleSignal its row belongs to, so
 * that a changed value can be forced on that signal. Each constructor hands value, read-only flag
 * and item ID to GroupedGridItemField, then stores the signal for notifySignalChanged.
 */
package com.dradara.esra.winst.signal;

import com.dradara.esra.winst.ui.GroupedGridItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.type.TwoStateDouble;
import com.dradara.util.type.TwoStateLong;

public class TableControlGroupedGridItemField extends GroupedGridItemField {
	
	/**
	 * May be null, in which case notifySignalChanged does nothing.
	 */
	private ForcibleSignal tSignal = null;
	
	/**
	 * The overloads differ only in the value type passed to the superclass, and each stores the
	 * signal after the super call.
	 */
	public TableControlGroupedGridItemField(String value, boolean readOnly, Object itemID, ForcibleSignal tSignal) {
		super(value, readOnly, itemID);
		this.tSignal = tSignal;
	}
	
	public TableControlGroupedGridItemField(Long value, boolean readOnly, Object itemID, ForcibleSignal tSignal) {
		super(value, readOnly, itemID);
		this.tSignal = tSignal;
	}

	public TableControlGroupedGridItemField(Double value, boolean readOnly, Object itemID, ForcibleSignal tSignal) {
		super(value, readOnly, itemID);
		this.tSignal = tSignal;
	}
	
	public TableControlGroupedGridItemField(Boolean value, boolean readOnly, Object itemID, ForcibleSignal tSignal) {
		super(value, readOnly, itemID);
		this.tSignal = tSignal;
	}
	
	public TableControlGroupedGridItemField(PhysicalDouble value, boolean readOnly, Object itemID, ForcibleSignal tSignal) {
		super(value, readOnly, itemID);
		this.tSignal = tSignal;
	}
	
	public TableControlGroupedGridItemField(PhysicalLong value, boolean readOnly, Object itemID, ForcibleSignal tSignal) {
		super(value, readOnly, itemID);
		this.tSignal = tSignal;
	}
	
	public TableControlGroupedGridItemField(TwoStateDouble value, boolean readOnly, Object itemID, ForcibleSignal tSignal) {
		super(value, readOnly, itemID);
		this.tSignal = tSignal;
	}
	
	public TableControlGroupedGridItemField(TwoStateLong value, boolean readOnly, Object itemID, ForcibleSignal tSignal) {
		super(value, readOnly, itemID);
		this.tSignal = tSignal;
	}
	
	public void notifySignalChanged() {
		// This check keeps a field built without a signal from throwing a NullPointerException.
		if (tSignal != null)
			tSignal.forceCurrentValue();
	}

}
