/*
 * One shared panel stamps every row of the tree: a check box showing the CheckNode's selection
 * sits beside a DefaultTreeCellRenderer label that draws the text and selection colors. Rendering
 * the lead row of a selected AbsoluteEvent node also fills the DescriptionPanelWithPriority with
 * its description, troubleshooting, comment and priority. shownEvent is the only state kept
 * between calls. clearCache resets it, so the same event fills the panel again on its next render.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.data.Event;
import com.dradara.esra.service.eventmemory.AbsoluteEvent;
import com.dradara.util.checknode.CheckNode;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Shows the nodes of the event filter tree with a check box. The details of the event at the lead
 * selection go into the description panel; the event shown last is cached so the panel is filled
 * once per selection.
 */
public class CheckNodeTreeRenderer extends JPanel implements TreeCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Asked only for its lead selection row, so a single row of a multiple selection fills the
	 * description panel.
	 */
	private final JTree tree;
	private final DescriptionPanelWithPriority descriptionPanel;
	private final JCheckBox checkBox = new JCheckBox();
	private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();
	/**
	 * Compared by identity with the node's user object, so an equal but distinct event object
	 * fills the panel again.
	 */
	private Object shownEvent;

	public CheckNodeTreeRenderer(JTree tree, DescriptionPanelWithPriority descriptionPanel) {
		super(new BorderLayout());
		this.tree = tree;
		this.descriptionPanel = descriptionPanel;
		// Transparent so the tree's background shows around the check box and the label.
		setOpaque(false);
		checkBox.setOpaque(false);
		add(checkBox, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
	}

	/**
	 * Forgets the event shown, so the next selection fills the description panel again.
	 */
	public void clearCache() {
		shownEvent = null;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Lets the label set the text, colors and font for this row exactly as a plain tree
		// renderer would.
		label.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, hasFocus);
		// The label shows no icon; the check box stands at its left instead.
		label.setIcon(null);
		if (value instanceof CheckNode) {
			CheckNode node = (CheckNode) value;
			checkBox.setSelected(node.isSelected());
			// The renderer runs for every visible row on each repaint, so the panel is filled only
			// for the lead selection row and only when its event differs from the one shown last.
			// Without this check, every repaint would overwrite the panel's fields.
			if (selected && node.getUserObject() instanceof AbsoluteEvent && node.getUserObject() != shownEvent
					&& tree.getLeadSelectionRow() == row) {
				showEvent((AbsoluteEvent) node.getUserObject());
			}
		}
		// the label does not invalidate this panel when its text changes, so the size of the
		// first text would be kept for every row
		invalidate();
		return this;
	}

	private void showEvent(AbsoluteEvent absoluteEvent) {
		// Remembered first, so later renders of the same node skip the refill.
		shownEvent = absoluteEvent;
		Event event = absoluteEvent.getE();
		// Null texts become empty strings, so the previous event's text is cleared rather than
		// left in place.
		descriptionPanel.setDescription(event.getDescription() == null ? "" : event.getDescription());
		descriptionPanel.setTroubleshooting(event.getTroubleshooting() == null ? "" : event.getTroubleshooting());
		descriptionPanel.setComment(event.getComment() == null ? "" : event.getComment());
		// A priority of 3 gives "P3"; a non-editable combo box keeps its old selection if it holds
		// no equal item.
		String priority = "P" + absoluteEvent.getPriority();
		// The combo box wins when both exist; with neither, the priority is not shown.
		if (descriptionPanel.getPriorityComboBox() != null) {
			descriptionPanel.getPriorityComboBox().setSelectedItem(priority);
		} else if (descriptionPanel.getPriorityTextField() != null) {
			descriptionPanel.getPriorityTextField().setText(priority);
		}
	}
}
