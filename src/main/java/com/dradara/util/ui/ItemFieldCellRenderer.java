/*
 * Renders table cells through one display-only ItemFieldJPanel bound to the table. The panel is
 * refilled with each cell's value and styled for the cell's selection, focus and editability. Font
 * size changes reach the panel through IFontObserver.
 */
package com.dradara.util.ui;

import com.dradara.brick.framework.options.IFontObserver;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer of item fields: a display-only item field panel.
 */
public class ItemFieldCellRenderer implements TableCellRenderer, IFontObserver {

	private final ItemFieldJPanel panel;

	public ItemFieldCellRenderer(JTable table) {
		// One panel is created per renderer and reused for every cell.
		panel = new ItemFieldJPanel(table, true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		panel.setValue(value);
		// Passes the cell's editability, so editable cells can be styled differently from fixed
		// ones.
		panel.applyRenderStyle(isSelected, hasFocus, table.isCellEditable(row, column));
		return panel;
	}

	@Override
	public void setSize(float newSize) {
		// Forwards the font size change so the shared panel draws later cells at the new size.
		panel.setSize(newSize);
	}
}
