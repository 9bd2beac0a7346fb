/*
 * Tree that shows its root and is registered with the shared ToolTipManager, which JTree needs
 * before its renderer's tool tips appear.
 */
package com.dradara.util.ui;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * Tree of the program: its root is shown and its rows have tool tips.
 */
public class KBJTree extends JTree {

	public KBJTree(TreeModel model) {
		super(model);
		setRootVisible(true);
		javax.swing.ToolTipManager.sharedInstance().registerComponent(this);
	}
}
