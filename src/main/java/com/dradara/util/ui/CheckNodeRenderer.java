/*
 * Draws every check node of a tree with one shared component. Each call refills this component
 * from the node and the tree model and returns it, so it only ever holds the node drawn last.
 */
package com.dradara.util.ui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer of check nodes: a check box showing the node's state and its label.
 */
public class CheckNodeRenderer extends CheckTreeNodeComponent implements TreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		showNode(value, selected, expanded, tree.getModel());
		return this;
	}
}
