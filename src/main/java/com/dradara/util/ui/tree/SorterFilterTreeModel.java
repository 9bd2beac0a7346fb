/*
 * Tree model that presents each node's children after filtering and sorting, without changing the
 * nodes. The shown child list is rebuilt on every getChild, getChildCount and getIndexOfChild
 * call, so changing the filter or sorter only needs a reload. Structural edits fire whole-subtree
 * change events because shown indices differ from real ones.
 */
package com.dradara.util.ui.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Tree model that shows the children of each node filtered and sorted.
 */
public class SorterFilterTreeModel extends DefaultTreeModel {

	private transient Predicate<Object> filter = null;
	private transient Comparator<Object> sorter = null;

	public SorterFilterTreeModel(TreeNode root) {
		super(root);
	}

	/**
	 * @param filter accepts the nodes shown, null to show all
	 */
	public void setFilter(Predicate<Object> filter) {
		this.filter = filter;
		reload();
	}

	/**
	 * @param sorter the order of the children, null for their own order
	 */
	public void setSorter(Comparator<Object> sorter) {
		this.sorter = sorter;
		reload();
	}

	private List<Object> shownChildren(Object parent) {
		List<Object> children = new ArrayList<Object>();
		TreeNode node = (TreeNode) parent;
		for (int i = 0; i < node.getChildCount(); i++) {
			Object child = node.getChildAt(i);
			// Filtered children are hidden but stay in the nodes; the sort is stable, so equal
			// children keep their own order.
			if (filter == null || filter.test(child)) {
				children.add(child);
			}
		}
		if (sorter != null) {
			Collections.sort(children, sorter);
		}
		return children;
	}

	@Override
	public Object getChild(Object parent, int index) {
		// The index counts shown children: with children A, B, C and a filter dropping B, index 1
		// gives C.
		return shownChildren(parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return shownChildren(parent).size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Children hidden by the filter also give -1.
		return parent == null || child == null ? -1 : shownChildren(parent).indexOf(child);
	}

	@Override
	public void insertNodeInto(MutableTreeNode child, MutableTreeNode parent, int index) {
		// The index is a real child index, not a shown one, so a whole structure change is fired
		// rather than an insert event at that index.
		parent.insert(child, index);
		nodeStructureChanged(parent);
	}

	/**
	 * Adds the child as the last child of the parent.
	 */
	public void insertNodeInto(MutableTreeNode child, MutableTreeNode parent) {
		insertNodeInto(child, parent, parent.getChildCount());
	}

	@Override
	public void removeNodeFromParent(MutableTreeNode node) {
		TreeNode parent = node.getParent();
		node.removeFromParent();
		if (parent != null) {
			nodeStructureChanged(parent);
		}
	}

	/**
	 * @return all nodes of the tree whose user objects or which themselves are of the class
	 */
	public Iterator<Object> searchForChannels(Class<?> channelClass) {
		// Searches the real nodes, including those the filter hides, in post-order; a node of the
		// class is taken itself, else its user object. A root that is not a DefaultMutableTreeNode
		// yields nothing.
		List<Object> found = new ArrayList<Object>();
		if (root instanceof DefaultMutableTreeNode) {
			Enumeration<TreeNode> nodes = ((DefaultMutableTreeNode) root).depthFirstEnumeration();
			while (nodes.hasMoreElements()) {
				TreeNode node = nodes.nextElement();
				Object user = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) node).getUserObject() : null;
				if (channelClass.isInstance(node)) {
					found.add(node);
				} else if (channelClass.isInstance(user)) {
					found.add(user);
				}
			}
		}
		return found.iterator();
	}
}
