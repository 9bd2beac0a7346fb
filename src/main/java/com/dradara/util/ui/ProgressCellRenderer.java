/*
 * One progress bar instance paints every cell of its column, so each call resets both the value
 * and the string.
 */
package com.dradara.util.ui;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer showing a number from 0 to 100 as a progress bar; other values as
 * text on an empty bar.
 */
public class ProgressCellRenderer extends JProgressBar implements TableCellRenderer {

	public ProgressCellRenderer() {
		super(0, 100);
		setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (value instanceof Number) {
			setValue(((Number) value).intValue());
			// A null string makes the bar paint its percentage; numbers are truncated and clamped,
			// so 42.9 shows 42 and 150 shows 100.
			setString(null);
		} else {
			setValue(0);
			setString(value == null ? "" : value.toString());
		}
		return this;
	}
}
