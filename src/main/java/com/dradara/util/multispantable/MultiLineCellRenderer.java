/*
 * Text area used as a table cell renderer. For each cell it starts from the table's colours and
 * font, lets the colours and font of an AttributiveCellTableModel's attribute override them, and
 * shows the value as text wrapped over as many lines as the cell's area allows.
 */
package com.dradara.util.multispantable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Cell renderer showing the text of a cell in several lines, e.g. in merged cells. The
 * colours and font set for the cell in a ColoredCell or CellFont attribute are used.
 */
public class MultiLineCellRenderer extends JTextArea implements TableCellRenderer {

	public MultiLineCellRenderer() {
		this(true);
	}

	/**
	 * @param wordWrap whether long lines are wrapped at word boundaries
	 */
	public MultiLineCellRenderer(boolean wordWrap) {
		setLineWrap(wordWrap);
		setWrapStyleWord(wordWrap);
		// Opaque, so the cell's background colour is actually painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// One component serves every cell, so colours, font, border and text are set on every
		// call; otherwise the values of the previous cell would carry over.
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setFont(table.getFont());
		if (table.getModel() instanceof AttributiveCellTableModel) {
			CellAttribute attribute = ((AttributiveCellTableModel) table.getModel()).getCellAttribute();
			// Cell colours are skipped on selected cells so the selection colours stay visible;
			// the cell font applies either way.
			if (!isSelected && attribute instanceof ColoredCell) {
				ColoredCell colors = (ColoredCell) attribute;
				if (colors.getForeground(row, column) != null) {
					setForeground(colors.getForeground(row, column));
				}
				if (colors.getBackground(row, column) != null) {
					setBackground(colors.getBackground(row, column));
				}
			}
			if (attribute instanceof CellFont && ((CellFont) attribute).getFont(row, column) != null) {
				setFont(((CellFont) attribute).getFont(row, column));
			}
		}
		// Focused cells get the look and feel's focus border, others none.
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
		// A null value shows as empty text.
		setText(value == null ? "" : value.toString());
		return this;
	}
}
