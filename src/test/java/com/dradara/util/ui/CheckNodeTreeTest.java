/*
 * Checks the hooks that DefaultCheckNode and DefaultCheckNodeTree offer to subclasses, and the
 * tree's editing path. A node subclass sees every state change through setState. A tree subclass
 * supplies its own editor through createEditor while the tree is being built. Ticking the editor's
 * check box selects the node without changing its text.
 */
package com.dradara.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class CheckNodeTreeTest {

	/**
	 * Records each state passed to setState, after the base class has applied it, so the test can
	 * see which states a node went through and in what order.
	 */
	private static class RecordingNode extends DefaultCheckNode {
		final List<Integer> states = new ArrayList<Integer>();

		RecordingNode(String name) {
			super(name);
		}

		@Override
		protected void setState(int state) {
			super.setState(state);
			states.add(state);
		}
	}

	@Test
	public void everyStateChangeGoesThroughSetState() {
		RecordingNode root = new RecordingNode("root");
		RecordingNode leaf = new RecordingNode("leaf");
		RecordingNode other = new RecordingNode("other");
		root.add(leaf);
		root.add(other);

		leaf.setSelected(true);
		assertEquals(List.of(DefaultCheckNode.SELECTED), leaf.states);
		// Selecting one of the two children changes the leaf once, to SELECTED, and the parent
		// once, to partly selected.
		assertEquals(List.of(DefaultCheckNode.PARTLY_SELECTED), root.states);

		root.setSelected(false);
		// Deselecting the root also reaches the children through setState, so the last state
		// recorded for other is NOT_SELECTED.
		assertEquals(DefaultCheckNode.NOT_SELECTED, (int) other.states.get(other.states.size() - 1));
	}

	@Test
	public void subclassesGiveTheirOwnEditor() {
		final boolean[] asked = new boolean[1];
		DefaultCheckNodeTree tree = new DefaultCheckNodeTree(new DefaultCheckNode("r"), false) {
			@Override
			protected TreeCellEditor createEditor(boolean selectionNeeded) {
				asked[0] = true;
				assertFalse(selectionNeeded);
				return super.createEditor(selectionNeeded);
			}
		};
		// createEditor has already been called when the constructor returns.
		assertTrue(asked[0]);
		// without selection the nodes cannot be changed
		assertFalse(tree.getCellEditor().isCellEditable(null));
		assertTrue(new DefaultCheckNodeTree().getCellEditor().isCellEditable(null));
	}

	@Test
	public void aTickedNodeKeepsItsText() {
		DefaultCheckNode root = new DefaultCheckNode("root");
		DefaultCheckNode leaf = new DefaultCheckNode("leaf");
		root.add(leaf);
		DefaultCheckNodeTree tree = new DefaultCheckNodeTree(root, true);
		tree.startEditingAtPath(new TreePath(leaf.getPath()));
		((CheckTreeNodeComponent) tree.getCellEditor().getTreeCellEditorComponent(tree, leaf, true, false, true, 1))
				.getCheckBox().doClick();
		assertEquals(DefaultCheckNode.SELECTED, leaf.getState());
		assertEquals("leaf", leaf.toString());
	}
}
