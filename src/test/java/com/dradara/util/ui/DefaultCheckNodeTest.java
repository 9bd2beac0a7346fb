/*
 * Checks how DefaultCheckNode passes selection down to its children and derives each parent's
 * state from them. One selected child of two makes the group and the root partly selected, and
 * both children make them selected. Deselecting the root clears every node below it.
 */
package com.dradara.util.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultCheckNodeTest {

	@Test
	public void selectionGoesDownAndStateComesUp() {
		DefaultCheckNode root = new DefaultCheckNode("root");
		DefaultCheckNode group = new DefaultCheckNode("group");
		DefaultCheckNode a = new DefaultCheckNode("a");
		DefaultCheckNode b = new DefaultCheckNode("b");
		root.add(group);
		group.add(a);
		group.add(b);

		a.setSelected(true);
		assertEquals(DefaultCheckNode.PARTLY_SELECTED, group.getState());
		assertEquals(DefaultCheckNode.PARTLY_SELECTED, root.getState());

		b.setSelected(true);
		assertEquals(DefaultCheckNode.SELECTED, group.getState());
		assertEquals(DefaultCheckNode.SELECTED, root.getState());

		root.setSelected(false);
		assertEquals(DefaultCheckNode.NOT_SELECTED, a.getState());
		assertEquals(DefaultCheckNode.NOT_SELECTED, b.getState());
		assertEquals(DefaultCheckNode.NOT_SELECTED, group.getState());
	}
}
