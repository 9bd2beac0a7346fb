package com.dradara.util.ui;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * Tree of check nodes whose check boxes are changed by a click.
 */
public class DefaultCheckNodeTree extends JTree {

	public DefaultCheckNodeTree() {
		super(new DefaultTreeModel(new DefaultCheckNode()));
		setCellRenderer(new CheckNodeRenderer());
		setCellEditor(new CheckNodeEditor(true));
		setEditable(true);
	}
}
