/*
 * Table that applies the CellSpan of an AttributiveCellTableModel in three places: getCellRect
 * returns the merged area for any cell of a span, rowAtPoint and columnAtPoint map a point inside
 * a span to its first cell, and the UI paints each span once over that area. Any other model, or
 * an attribute that is no CellSpan, leaves it a plain table.
 */
package com.dradara.util.multispantable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import com.dradara.util.ui.KBJTable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table showing cells merged over several rows or columns, as the CellSpan of an
 * AttributiveCellTableModel says.
 */
public class MultiSpanCellTable extends KBJTable {

	/**
	 * @param rowSelection whether whole rows are selected rather than single cells
	 */
	public MultiSpanCellTable(TableModel model, boolean rowSelection) {
		super(model);
		setUI(new MultiSpanCellTableUI());
		// Spans are looked up by view column index, so moving columns would pull cells out of
		// their spans.
		getTableHeader().setReorderingAllowed(false);
		setRowSelectionAllowed(rowSelection);
		// With row selection on, cell selection is switched off, and the reverse.
		setCellSelectionEnabled(!rowSelection);
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	}

	private CellSpan getCellSpan() {
		if (getModel() instanceof AttributiveCellTableModel) {
			CellAttribute attribute = ((AttributiveCellTableModel) getModel()).getCellAttribute();
			if (attribute instanceof CellSpan) {
				return (CellSpan) attribute;
			}
		}
		return null;
	}

	/**
	 * @return the area of the cell, of all merged cells for the first cell of a span
	 */
	@Override
	public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
		Rectangle rect = super.getCellRect(row, column, includeSpacing);
		CellSpan span = getCellSpan();
		// Indices outside the table, and tables without spans, get JTable's plain cell area.
		if (span == null || row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()) {
			return rect;
		}
		int[] n = span.getSpan(row, column);
		// getSpan gives the number of rows and columns merged from a first cell; a value below 1
		// marks a hidden cell, and a negative one is added as the offset back to the span's first
		// cell.
		if (n[CellSpan.COLUMN] < 1 || n[CellSpan.ROW] < 1) {
			// a hidden cell: the area of the span's first cell
			return getCellRect(row + Math.min(0, n[CellSpan.ROW]), column + Math.min(0, n[CellSpan.COLUMN]),
					includeSpacing);
		}
		// The area runs from this cell to the span's last cell, clamped to the table's last row
		// and column: a span of 2 rows and 3 columns at (2, 3) joins the areas of (2, 3) and (3,
		// 5).
		Rectangle last = super.getCellRect(Math.min(getRowCount() - 1, row + n[CellSpan.ROW] - 1),
				Math.min(getColumnCount() - 1, column + n[CellSpan.COLUMN] - 1), includeSpacing);
		return rect.union(last);
	}

	/**
	 * @return the first cell of the span at the point
	 */
	@Override
	public int rowAtPoint(Point point) {
		int row = super.rowAtPoint(point);
		int column = super.columnAtPoint(point);
		CellSpan span = getCellSpan();
		if (span != null && row >= 0 && column >= 0) {
			// A negative row value moves a point on a hidden cell up to the first row of its span;
			// the column is found as well because the span is looked up by cell.
			row += Math.min(0, span.getSpan(row, column)[CellSpan.ROW]);
		}
		return row;
	}

	@Override
	public int columnAtPoint(Point point) {
		int row = super.rowAtPoint(point);
		int column = super.columnAtPoint(point);
		CellSpan span = getCellSpan();
		if (span != null && row >= 0 && column >= 0) {
			// The same for the column, so a click anywhere on merged cells lands on their first
			// cell.
			column += Math.min(0, span.getSpan(row, column)[CellSpan.COLUMN]);
		}
		return column;
	}

	/**
	 * Paints each span once, in the area of its merged cells.
	 */
	private class MultiSpanCellTableUI extends BasicTableUI {

		@Override
		public void paint(Graphics g, JComponent c) {
			Rectangle clip = g.getClipBounds();
			CellSpan span = getCellSpan();
			for (int row = 0; row < getRowCount(); row++) {
				for (int column = 0; column < getColumnCount(); column++) {
					// Hidden cells are skipped, so each span is painted once, through its first
					// cell, whose area covers the others.
					if (span != null && !span.isVisible(row, column)) {
						continue;
					}
					Rectangle cell = getCellRect(row, column, true);
					// Every cell is visited, but only those meeting the clip area are painted.
					if (clip == null || cell.intersects(clip)) {
						paintCell(g, cell, row, column);
					}
				}
			}
		}

		private void paintCell(Graphics g, Rectangle cell, int row, int column) {
			Color gridColor = getGridColor();
			g.setColor(gridColor);
			// Each cell draws its own grid frame; the renderer gets an area one pixel narrower and
			// lower so the right and bottom lines stay visible.
			g.drawRect(cell.x, cell.y, cell.width - 1, cell.height - 1);
			Rectangle inner = new Rectangle(cell.x, cell.y, cell.width - 1, cell.height - 1);
			// The cell being edited gets the editor placed over its whole merged area instead of a
			// painted renderer; the editor, a child component of the table, paints itself.
			if (isEditing() && getEditingRow() == row && getEditingColumn() == column) {
				Component editor = getEditorComponent();
				editor.setBounds(inner);
				editor.validate();
			} else {
				TableCellRenderer renderer = getCellRenderer(row, column);
				// prepareRenderer lets the table set value, selection and focus on the renderer
				// before rendererPane stamps it onto the table.
				Component component = prepareRenderer(renderer, row, column);
				rendererPane.paintComponent(g, component, MultiSpanCellTable.this, inner.x, inner.y, inner.width,
						inner.height, true);
			}
		}
	}
}
