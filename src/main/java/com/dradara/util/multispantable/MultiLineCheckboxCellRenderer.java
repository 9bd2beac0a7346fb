/*
 * Check box used as a table cell renderer, centred in whatever area the table gives the cell and
 * painted in the table's normal or selection colours.
 */
package com.dradara.util.multispantable;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer showing a Boolean cell, also a merged one, as a check box in its middle.
 */
public class MultiLineCheckboxCellRenderer extends JCheckBox implements TableCellRenderer {

	public MultiLineCheckboxCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		// Opaque, so the background colour fills the whole cell.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// Only Boolean.TRUE ticks the box; null, false and any other value leave it clear.
		setSelected(Boolean.TRUE.equals(value));
		return this;
	}
}
