/*
 * Lays out a check box and a label in one row and fills them from a tree node. For a
 * DefaultCheckNode it shows the state that the tree model's visible children give, and enables the
 * box only when the node is editable and not partly selected. For any other value it hides the box
 * and shows the text alone. The colors and borders come from the look and feel once, when the
 * component is created.
 */
package com.dradara.util.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The look of a check node in a tree: its check box and its label.
 */
public class CheckTreeNodeComponent extends JPanel {

	protected JCheckBox checkbox = new JCheckBox();
	protected JLabel label = new JLabel();
	/**
	 * Colors are read from UIManager at construction, so a later change of look and feel does not
	 * reach a component that already exists.
	 */
	protected Color backgroundColor = UIManager.getColor("Tree.textBackground");
	protected Color foregroundColor = UIManager.getColor("Tree.textForeground");
	protected Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	protected Color selectedBackgroundColor = UIManager.getColor("Tree.selectionBackground");
	protected Color selectedForegroundColor = UIManager.getColor("Tree.selectionForeground");
	/**
	 * Built by a static helper because instance methods cannot be relied on while the field
	 * initializers run.
	 */
	protected Border focusBorder = createFocusBorder();

	private static Border createFocusBorder() {
		Color color = UIManager.getColor("Tree.selectionBorderColor");
		// When the look and feel gives no selection border color, an empty border of the same
		// 1-pixel width keeps the label the same size as with emptyBorder.
		return color == null ? BorderFactory.createEmptyBorder(1, 1, 1, 1) : BorderFactory.createLineBorder(color);
	}

	public CheckTreeNodeComponent() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The panel and the box are transparent so the tree's background shows through. Only the
		// label turns opaque, and only when the row is selected.
		setOpaque(false);
		checkbox.setOpaque(false);
		label.setBorder(emptyBorder);
		add(checkbox);
		add(label);
	}

	public JLabel getLabel() {
		return label;
	}

	public JCheckBox getCheckBox() {
		return checkbox;
	}

	/**
	 * Shows the node: its text, and for a check node its state and icon.
	 */
	public void showNode(Object value, boolean selected, boolean expanded, javax.swing.tree.TreeModel model) {
		label.setText(value == null ? "" : value.toString());
		label.setOpaque(selected);
		label.setBackground(selected ? selectedBackgroundColor : backgroundColor);
		label.setForeground(selected ? selectedForegroundColor : foregroundColor);
		if (value instanceof DefaultCheckNode) {
			DefaultCheckNode node = (DefaultCheckNode) value;
			// Uses the state as the model shows it, so children hidden by a filtering model do not
			// count. For example, a node whose only visible child is selected shows as selected.
			int state = node.getFilteredState(model);
			// A partly selected node shows a ticked box as well.
			checkbox.setSelected(state != DefaultCheckNode.NOT_SELECTED);
			// A partly selected node gets a disabled box, so a click cannot overwrite its mixed
			// children. Its state then changes only through its children.
			checkbox.setEnabled(node.isEditable() && state != DefaultCheckNode.PARTLY_SELECTED);
			label.setIcon(node.getIcon(model, expanded));
			checkbox.setVisible(true);
		} else {
			// Values that are not check nodes show text only, with neither box nor icon.
			checkbox.setVisible(false);
			label.setIcon(null);
		}
	}
}
