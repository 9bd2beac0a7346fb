/*
 * Builds a JTree over a DefaultTreeModel with a check node renderer and a check node editor.
 * Editing is switched on for the tree, and the editor alone decides whether a click changes a
 * node. When selectionNeeded is false, that editor refuses every event, so the tree shows the
 * states but cannot change them.
 */
package com.dradara.util.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Tree of check nodes whose check boxes are changed by a click. Subclasses may give their
 * own renderer and editor through createRenderer() and createEditor(boolean).
 */
public class DefaultCheckNodeTree extends JTree {

	public DefaultCheckNodeTree() {
		this(true);
	}

	/**
	 * @param selectionNeeded whether the user may select and clear the nodes
	 */
	public DefaultCheckNodeTree(boolean selectionNeeded) {
		// By default the root is a new, empty, unselected check node.
		this(new DefaultCheckNode(), selectionNeeded);
	}

	/**
	 * @param root the root of the tree
	 * @param selectionNeeded whether the user may select and clear the nodes
	 */
	public DefaultCheckNodeTree(TreeNode root, boolean selectionNeeded) {
		super(new DefaultTreeModel(root));
		// Both factory methods run inside the constructor, so an overriding subclass cannot yet
		// use its own instance fields there.
		setCellRenderer(createRenderer());
		setCellEditor(createEditor(selectionNeeded));
		// Always editable. Whether a click starts editing is decided by the editor's
		// isCellEditable.
		setEditable(true);
	}

	/**
	 * Called by the constructor.
	 */
	protected TreeCellRenderer createRenderer() {
		return new CheckNodeRenderer();
	}

	/**
	 * Called by the constructor.
	 *
	 * @param selectionNeeded whether the user may select and clear the nodes
	 */
	protected TreeCellEditor createEditor(final boolean selectionNeeded) {
		// The editor always reacts to a single click. selectionNeeded is tested first, so when it
		// is false, no event is passed on to the inherited checks.
		return new CheckNodeEditor(true) {
			@Override
			public boolean isCellEditable(java.util.EventObject e) {
				return selectionNeeded && super.isCellEditable(e);
			}
		};
	}
}
