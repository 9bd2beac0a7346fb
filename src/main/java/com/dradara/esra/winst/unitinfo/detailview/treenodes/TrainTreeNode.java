/*
 * Tree node for a train component that accepts every check change, with icon, tooltip and
 * activation handled by the base node.
 */
package com.dradara.esra.winst.unitinfo.detailview.treenodes;

import com.dradara.esra.service.multiswi.data.SwiTrain;

import javax.swing.Icon;

public class TrainTreeNode extends AbstractTreeNode {
	public TrainTreeNode(SwiTrain swiTrain, Icon icon) {
		super(swiTrain, icon);
	}

	@Override
	protected boolean isSelectable(boolean selected) {
		return true;
	}
}
