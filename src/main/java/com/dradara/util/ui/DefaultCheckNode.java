/*
 * Keeps a three-valued check state on each tree node. setSelected pushes a state down to every
 * check node below and then recomputes each check-node ancestor from its direct children.
 * getFilteredState computes the state afresh from the children that a TreeModel shows, for
 * display. The stored state of a node with children is therefore only as current as the last
 * setSelected below it.
 */
package com.dradara.util.ui;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Tree node with a check box. Selecting a node selects all nodes below it; a node whose
 * children are selected in part is partly selected.
 */
public class DefaultCheckNode extends DefaultMutableTreeNode {

	public static final int NOT_SELECTED = 0;
	public static final int SELECTED = 1;
	public static final int PARTLY_SELECTED = 2;

	/**
	 * A node with children has this value overwritten by updateFromChildren whenever a descendant
	 * is selected or cleared through setSelected.
	 */
	private int state = NOT_SELECTED;

	public DefaultCheckNode() {
	}

	public DefaultCheckNode(Object userObject) {
		super(userObject);
	}

	/**
	 * @return NOT_SELECTED, SELECTED or PARTLY_SELECTED
	 */
	public int getState() {
		return state;
	}

	/**
	 * Selects or clears this node and all nodes below it, and brings the nodes above it
	 * up to date.
	 */
	public void setSelected(boolean selected) {
		setStateDown(selected ? SELECTED : NOT_SELECTED);
		// Walks up only while the parents are check nodes, and stops at the first parent that is
		// not one. Each ancestor is recomputed after its children, so the changes reach the root
		// correctly.
		TreeNode parent = getParent();
		while (parent instanceof DefaultCheckNode) {
			((DefaultCheckNode) parent).updateFromChildren();
			parent = parent.getParent();
		}
	}

	/**
	 * Sets the state of this node alone; called for each node whose state is set through
	 * setSelected().
	 *
	 * @param state NOT_SELECTED, SELECTED or PARTLY_SELECTED
	 */
	protected void setState(int state) {
		this.state = state;
	}

	/**
	 * Recurses only into children that are check nodes. Children of other kinds, and everything
	 * below them, keep their state.
	 */
	private void setStateDown(int newState) {
		setState(newState);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof DefaultCheckNode) {
				((DefaultCheckNode) getChildAt(i)).setStateDown(newState);
			}
		}
	}

	private void updateFromChildren() {
		// A child that is not a check node counts as having this node's own current state.
		setState(combine(getChildCount(), i -> getChildAt(i) instanceof DefaultCheckNode
				? ((DefaultCheckNode) getChildAt(i)).state : state));
	}

	/**
	 * @return the state as far as the children shown by the model say, e.g. through a
	 *         filter; a node without shown children has its own state
	 */
	public int getFilteredState(TreeModel model) {
		// Recomputed on every call, through the model's children rather than the real ones, and
		// never stored. A node with no visible children falls back to its own stored state.
		return combine(model.getChildCount(this), i -> {
			Object child = model.getChild(this, i);
			return child instanceof DefaultCheckNode ? ((DefaultCheckNode) child).getFilteredState(model) : state;
		});
	}

	private int combine(int count, java.util.function.IntUnaryOperator childState) {
		// No children: the node's own state is the answer.
		if (count == 0) {
			return state;
		}
		boolean any = false;
		boolean all = true;
		for (int i = 0; i < count; i++) {
			// Children SELECTED and NOT_SELECTED give PARTLY_SELECTED. Children that are all
			// SELECTED give SELECTED, and all NOT_SELECTED gives NOT_SELECTED. Any PARTLY_SELECTED
			// child makes any true and all false, so the result is PARTLY_SELECTED.
			int s = childState.applyAsInt(i);
			any |= s != NOT_SELECTED;
			all &= s == SELECTED;
		}
		return all ? SELECTED : (any ? PARTLY_SELECTED : NOT_SELECTED);
	}

	/**
	 * @return the tree icon of the node as the model shows it
	 */
	public Icon getIcon(TreeModel model, boolean expanded) {
		// Whether the node is a leaf comes from the model, not from the node's own children, so a
		// node whose children are all filtered out gets the leaf icon.
		if (model.isLeaf(this)) {
			return UIManager.getIcon("Tree.leafIcon");
		}
		return UIManager.getIcon(expanded ? "Tree.openIcon" : "Tree.closedIcon");
	}

	/**
	 * @return whether the user may change the check box
	 */
	public boolean isEditable() {
		// Always true here. Subclasses may override it to lock the check box, and both the
		// renderer and the editor respect the result.
		return true;
	}

}
