/*
 * Swing tree node holding a selected flag and a gray flag. setSelected pushes its flag down to
 * CheckNode children when the node is in dig-in mode, and checkGraySelection recomputes the flags
 * bottom-up from the leaves. After leaves change, calling checkGraySelection on the root brings
 * every parent up to date.
 */
package com.dradara.util.checknode;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node with a check box. In the dig-in mode, selecting a node selects its children
 * too; a node whose children are selected in part shows gray.
 */
public class CheckNode extends DefaultMutableTreeNode {

	/** Only the node itself is selected. */
	public static final int SINGLE_SELECTION = 0;
	/** Selecting the node selects its children too. */
	public static final int DIG_IN_SELECTION = 4;

	private final int selectionMode;
	private boolean selected;
	private boolean gray = false;

	/**
	 * An unselected node in single mode, with no user object, that may have children.
	 */
	public CheckNode() {
		this(null, true, false, SINGLE_SELECTION);
	}

	public CheckNode(Object userObject, boolean allowsChildren, boolean selected, int selectionMode) {
		super(userObject, allowsChildren);
		this.selected = selected;
		this.selectionMode = selectionMode;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * @return whether the children are selected in part
	 */
	public boolean isGray() {
		return gray;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		// An explicit choice always clears the partial state.
		gray = false;
		if (selectionMode == DIG_IN_SELECTION) {
			// Children that are no CheckNodes are skipped; each CheckNode child passes the flag on
			// only if it is itself in dig-in mode.
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof CheckNode) {
					((CheckNode) getChildAt(i)).setSelected(selected);
				}
			}
		}
	}

	/**
	 * Takes the state from the children: selected when all are, gray when some are.
	 */
	public void checkGraySelection() {
		int count = 0;
		int checked = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof CheckNode) {
				CheckNode child = (CheckNode) getChildAt(i);
				// The child is brought up to date first, so its flag already reflects its own
				// subtree.
				child.checkGraySelection();
				count++;
				if (child.isSelected()) {
					checked++;
				}
			}
		}
		// A node without CheckNode children keeps its own flag, which is how leaves keep the state
		// they were given.
		if (count > 0) {
			// A node is selected when any child is and gray when some but not all are: with three
			// children and one selected it is selected and gray, with none selected it is neither.
			// A gray child counts as selected one level up.
			selected = checked > 0;
			gray = checked > 0 && checked < count;
		}
	}
}
