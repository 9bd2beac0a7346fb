/*
 * Paints a table header whose column headings sit below rows of group headings. Each column is
 * drawn under its group path from the left. A group is drawn once, at the position of its first
 * column, with the summed width of its members. The column heading fills the rest of the height.
 * The preferred height is one measured row per heading level.
 */
package com.dradara.util.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Header UI that draws the headings of the column groups above the column headings.
 */
public class GroupableTableHeaderUI extends BasicTableHeaderUI {

	private GroupableTableColumnModel model() {
		// The header must use a GroupableTableColumnModel, or this cast throws ClassCastException.
		return (GroupableTableColumnModel) header.getColumnModel();
	}

	private int rowHeight() {
		// One row's height is measured by rendering the sample text "X" with the header's default
		// renderer. Every heading row uses this height.
		Component c = header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(), "X", false,
				false, -1, 0);
		return c.getPreferredSize().height;
	}

	/**
	 * @return the number of heading rows: the deepest group nesting plus the column row
	 */
	private int levels() {
		int levels = 1;
		TableColumnModel cm = header.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++) {
			// For example, a column inside group B, which is inside group A, has a path of size 2
			// and so needs 3 levels.
			levels = Math.max(levels, model().getColumnGroups(cm.getColumn(i)).size() + 1);
		}
		return levels;
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		int width = header.getColumnModel().getTotalColumnWidth();
		// With 3 levels and a 20-pixel row, the header asks for 60 pixels.
		return new Dimension(width, rowHeight() * levels());
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		TableColumnModel cm = header.getColumnModel();
		int rowHeight = rowHeight();
		int height = header.getHeight();
		// Records the groups already drawn, so a group spanning several columns is painted only
		// once.
		Map<ColumnGroup, Rectangle> drawn = new HashMap<ColumnGroup, Rectangle>();
		int x = 0;
		for (int i = 0; i < cm.getColumnCount(); i++) {
			TableColumn column = cm.getColumn(i);
			List<ColumnGroup> groups = model().getColumnGroups(column);
			int y = 0;
			for (ColumnGroup group : groups) {
				Rectangle r = drawn.get(group);
				if (r == null) {
					// The group starts at the x of its first column. Its width is the sum of its
					// member widths from ColumnGroup.getSize.
					r = new Rectangle(x, y, group.getSize(header.getTable()).width, rowHeight);
					drawn.put(group, r);
					paintComponent(g, group.getHeaderComponent(header), r);
				}
				y += rowHeight;
			}
			// The column heading runs from below its last group to the bottom of the header. For
			// example, with a 60-pixel header, 20-pixel rows and one group, the cell has y 20 and
			// height 40. An ungrouped column spans the full height.
			Rectangle cell = new Rectangle(x, y, column.getWidth(), height - y);
			Component comp = header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(),
					column.getHeaderValue(), false, false, -1, i);
			paintComponent(g, comp, cell);
			x += column.getWidth();
		}
	}

	private void paintComponent(Graphics g, Component comp, Rectangle r) {
		// Draws through the rendererPane inherited from BasicTableHeaderUI. The final true
		// validates the component before painting.
		rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
	}
}
