/*
 * Describes a heading that spans several table columns. Groups nest, so a path of headings can
 * stand above one column. getGroupsFor finds that path by a depth-first search in member order.
 * getSize adds up the member widths recursively and takes its height from the header's default
 * renderer. GroupableTableHeaderUI uses both to place and draw each heading.
 */
package com.dradara.util.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A heading above several columns of a table; groups may hold columns and groups.
 */
public class ColumnGroup {

	private final String text;
	/**
	 * Holds TableColumn and ColumnGroup objects in insertion order. add never stores null.
	 */
	private final List<Object> members = new ArrayList<Object>();
	private int margin = 0;

	public ColumnGroup(String text) {
		this.text = text;
	}

	/**
	 * @param member a TableColumn or a ColumnGroup
	 */
	public void add(Object member) {
		if (member != null) {
			members.add(member);
		}
	}

	public String getText() {
		return text;
	}

	/**
	 * @return the groups from this one down to the column, empty when it holds no such column
	 */
	public List<ColumnGroup> getGroupsFor(TableColumn column) {
		List<ColumnGroup> path = new ArrayList<ColumnGroup>();
		// A direct member is found before any subgroup is searched. The search then stops at the
		// first subgroup that holds the column, so a column placed in two groups resolves to the
		// first one.
		if (members.contains(column)) {
			path.add(this);
			return path;
		}
		for (Object member : members) {
			if (member instanceof ColumnGroup) {
				List<ColumnGroup> sub = ((ColumnGroup) member).getGroupsFor(column);
				if (!sub.isEmpty()) {
					// Builds the path from the top down. For example, if group A holds group B and
					// B holds column c, A.getGroupsFor(c) returns [A, B].
					path.add(this);
					path.addAll(sub);
					return path;
				}
			}
		}
		return path;
	}

	public void setColumnMargin(int margin) {
		this.margin = margin;
		// Passes the margin down to every nested group, however deep.
		for (Object member : members) {
			if (member instanceof ColumnGroup) {
				((ColumnGroup) member).setColumnMargin(margin);
			}
		}
	}

	/**
	 * @return the width of the member columns and the height of the heading
	 */
	public Dimension getSize(JTable table) {
		TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
		// Row and column -1 tie the rendered heading to no real cell. The height is the preferred
		// height of the renderer drawing this group's text.
		Component c = renderer.getTableCellRendererComponent(table, text, false, false, -1, -1);
		int width = 0;
		// Sums member widths recursively. For example, columns 80 and 60 plus a subgroup holding a
		// 50 column give 190. Any member that is not a TableColumn is treated as a ColumnGroup.
		for (Object member : members) {
			if (member instanceof TableColumn) {
				width += ((TableColumn) member).getWidth();
			} else {
				width += ((ColumnGroup) member).getSize(table).width;
			}
		}
		return new Dimension(width, c.getPreferredSize().height);
	}

	/**
	 * @return the component that draws the heading in the header
	 */
	public Component getHeaderComponent(JTableHeader header) {
		// Asks the header's default renderer to draw this group's text, so group headings look
		// like column headings.
		return header.getDefaultRenderer().getTableCellRendererComponent(header.getTable(), text, false, false, -1, -1);
	}

}
