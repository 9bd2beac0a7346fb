/*
 * Attached to a JTree whose nodes are CheckNodes, it flips the selection of the node under each
 * click, tells the DefaultTreeModel that this node changed, and repaints the tree.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.util.checknode.CheckNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Toggles the check of the node a click in the event filter tree hits.
 */
public class EventTreeMouseListener extends MouseAdapter {

	private final JTree tree;

	public EventTreeMouseListener(JTree tree) {
		this.tree = tree;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		// A click beside all rows gives a null path, and nodes that are not CheckNodes are left
		// alone.
		if (path == null || !(path.getLastPathComponent() instanceof CheckNode)) {
			return;
		}
		CheckNode node = (CheckNode) path.getLastPathComponent();
		// Only this node flips; its parent and children keep their state.
		node.setSelected(!node.isSelected());
		((DefaultTreeModel) tree.getModel()).nodeChanged(node);
		tree.repaint();
	}
}
