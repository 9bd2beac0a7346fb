/*
 * Adds a list of top-level ColumnGroup objects to the standard column model. getColumnGroups finds
 * the heading path above a column for the header UI. The groups are separate from the columns, so
 * removing a column does not remove it from a group.
 */
package com.dradara.util.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Column model with headings above groups of columns.
 */
public class GroupableTableColumnModel extends DefaultTableColumnModel {

	private final List<ColumnGroup> groups = new ArrayList<ColumnGroup>();

	public void addColumnGroup(ColumnGroup group) {
		if (group != null) {
			// Null is ignored. Order matters, because getColumnGroups searches the groups in the
			// order they were added.
			groups.add(group);
		}
	}

	/**
	 * @return the top-level groups
	 */
	public Iterator<ColumnGroup> columnGroupIterator() {
		return groups.iterator();
	}

	/**
	 * @return the groups above the column, the top-level group first
	 */
	public List<ColumnGroup> getColumnGroups(TableColumn column) {
		// The first top-level group whose tree holds the column wins, and its path is returned
		// with that group first.
		for (ColumnGroup group : groups) {
			List<ColumnGroup> path = group.getGroupsFor(column);
			if (!path.isEmpty()) {
				return path;
			}
		}
		// An ungrouped column gets a new empty list, never null.
		return new ArrayList<ColumnGroup>();
	}
}
