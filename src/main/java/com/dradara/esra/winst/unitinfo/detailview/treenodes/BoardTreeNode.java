/*
 * Tree node for a board that accepts every check change and keeps a typed reference to the board,
 * which subclasses may replace.
 */
package com.dradara.esra.winst.unitinfo.detailview.treenodes;

import com.dradara.esra.service.multiswi.data.SwiBoard;

import javax.swing.Icon;

public class BoardTreeNode extends AbstractTreeNode {
	protected SwiBoard swiBoard;

	public BoardTreeNode(SwiBoard swiBoard, Icon icon) {
		super(swiBoard, icon);
		this.swiBoard=swiBoard;
	}

	@Override
	protected boolean isSelectable(boolean selected) {
		return true;
	}

	public SwiBoard getSwiBoard() {
		return swiBoard;
	}
}
