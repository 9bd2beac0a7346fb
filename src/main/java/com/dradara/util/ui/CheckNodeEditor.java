/*
 * Edits check nodes in a tree by showing a CheckTreeNodeComponent. A click on its check box writes
 * the new state into the DefaultCheckNode and ends editing at once. isCellEditable lets editing
 * start only on a mouse event over an editable check node, and in double-click mode only on the
 * second click. The node given to getTreeCellEditorComponent is kept so that the check box
 * listener and getCellEditorValue can act on it later.
 */
package com.dradara.util.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Editor of check nodes: a click on the check box selects or clears the node.
 */
public class CheckNodeEditor extends AbstractCellEditor implements TreeCellEditor {

	private final boolean singleClick;
	private final CheckTreeNodeComponent component = new CheckTreeNodeComponent();
	/** The label of the editing component. */
	protected JLabel label = component.getLabel();
	/**
	 * The value most recently passed to getTreeCellEditorComponent. The check box listener and
	 * getCellEditorValue read it.
	 */
	private Object node;

	/**
	 * An editor that starts editing on one click.
	 */
	public CheckNodeEditor() {
		this(true);
	}

	/**
	 * @param singleClick whether one click starts editing
	 */
	public CheckNodeEditor(boolean singleClick) {
		this.singleClick = singleClick;
		// setSelected runs first, so the node and its ancestors are up to date before
		// stopCellEditing lets the tree read the value and repaint.
		component.getCheckBox().addActionListener(e -> {
			if (node instanceof DefaultCheckNode) {
				((DefaultCheckNode) node).setSelected(component.getCheckBox().isSelected());
			}
			stopCellEditing();
		});
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		node = value;
		component.showNode(value, isSelected, expanded, tree.getModel());
		return component;
	}

	@Override
	public Object getCellEditorValue() {
		// Returns the node's user object, not the node itself. For any other value, the value is
		// returned unchanged.
		if (node instanceof DefaultMutableTreeNode) {
			return ((DefaultMutableTreeNode) node).getUserObject();
		}
		return node;
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		if (e instanceof MouseEvent && e.getSource() instanceof JTree) {
			MouseEvent me = (MouseEvent) e;
			// With singleClick false, the first click of a double click is refused and the second
			// one passes.
			if (!singleClick && me.getClickCount() < 2) {
				return false;
			}
			// The click must fall on a row whose last component is an editable DefaultCheckNode. A
			// click below the last row gives a null path and is refused.
			TreePath path = ((JTree) e.getSource()).getPathForLocation(me.getX(), me.getY());
			return path != null && path.getLastPathComponent() instanceof DefaultCheckNode
					&& ((DefaultCheckNode) path.getLastPathComponent()).isEditable();
		}
		// A null event is accepted. Any other event that is not a mouse event on a JTree, such as
		// a key press, is refused.
		return e == null;
	}
}
