/*
 * Orders tree nodes: two board nodes by their boards' node numbers, and any other pair by
 * comparing their toString text.
 */
package com.dradara.esra.winst.unitinfo.detailview.gui;

import com.dradara.esra.service.multiswi.data.SwiBoard;
import com.dradara.esra.winst.unitinfo.detailview.treenodes.BoardTreeNode;

import java.util.Comparator;

public class NodeNumberComparator implements Comparator<Object> {
	@Override
	public int compare(Object o1, Object o2) {
		if (o1 instanceof BoardTreeNode && o2 instanceof BoardTreeNode) {
			final SwiBoard board1 = (SwiBoard) ((BoardTreeNode) o1).getSwiComponent();
			final SwiBoard board2 = (SwiBoard) ((BoardTreeNode) o2).getSwiComponent();
				// Subtraction gives the sign of the order; for example, node numbers 3 and 7 give
				// -4, so board 3 sorts first.
				return board1.getNodeNumber() - board2.getNodeNumber();
		}
		return o1.toString().compareTo(o2.toString());
	}
}
