/*
 * Tree node for a BCU component that accepts every check change and otherwise keeps the behaviour
 * of the base node.
 */
package com.dradara.esra.winst.unitinfo.detailview.treenodes;

import com.dradara.esra.service.multiswi.data.SwiBcu;

import javax.swing.Icon;

public class BCUTreeNode extends AbstractTreeNode {
	public BCUTreeNode(SwiBcu bcu, Icon icon) {
		super(bcu, icon);
	}

	@Override
	protected boolean isSelectable(boolean selected) {
		return true;
	}
}
