/*
 * Paints every node of a signal selector tree with one shared row component that each call
 * refills. A call first lets the subclass widen the shared column widths, if any are set, then
 * unwraps a DefaultCheckNode to its user object. It then works out whether the node is the first
 * child leaf of its parent and has the subclass fill the row. For check nodes it finally sets the
 * check box from the node's state and editability; the editor reaches the same row through getRow.
 */
package com.dradara.esra.winst.signal;

import com.dradara.util.ui.CheckTreeNodeComponent;
import com.dradara.util.ui.DefaultCheckNode;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Renders the nodes of a signal selector tree in a row component: boards, net variables and the
 * signals with check box and their columns, aligned by widths that every row shares. The first
 * signal of a net variable carries the column headers. A selector says through its row type
 * which columns a row has.
 *
 * @param <R> the row component of the selector
 */
public abstract class SignalSelectorRenderer<R extends CheckTreeNodeComponent> implements TreeCellRenderer {

    /**
     * One component for every node, so each call overwrites what the last call put in it.
     */
    private final R row;
    /**
     * Null until setLabelWidths is called; while null, the widths are left as they are.
     */
    private HashMap labelWidths = null;

    /**
     * @param row the component that shows every node
     */
    protected SignalSelectorRenderer(R row) {
        this.row = row;
    }

    /**
     * Widens the shared column widths to fit the headers of the row.
     */
    protected abstract void updatePreferredWidths(R row, HashMap widths);

    /**
     * Fills the row with the cells of a node's user object.
     *
     * @param firstLeaf whether the node is the first signal of its net variable, which carries the headers
     */
    protected abstract void updateRow(R row, Object userObject, boolean leaf, boolean firstLeaf);

    /**
     * @param widthMap the column widths shared by every row
     */
    public void setLabelWidths(HashMap widthMap) {
        this.labelWidths = widthMap;
    }

    /**
     * @return the component that shows every node
     */
    R getRow() {
        // Package-private so SignalSelectorEditor can reach the row's check box.
        return row;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int rowIndex, boolean hasFocus) {
        // Widths are widened on every paint before the row is filled, so each row is laid out with
        // the widths gathered so far.
        if (labelWidths != null) {
            updatePreferredWidths(row, labelWidths);
        }
        Object userObject = value instanceof DefaultCheckNode ? ((DefaultCheckNode) value).getUserObject() : value;
        // A leaf is first when its parent's child at index 0 is the node itself; with children A
        // and B, A is first and B is not, and a leaf without a parent never is.
        boolean firstLeaf = leaf && value instanceof TreeNode && ((TreeNode) value).getParent() != null
                && ((TreeNode) value).getParent().getChildAt(0) == value;
        updateRow(row, userObject, leaf, firstLeaf);
        if (value instanceof DefaultCheckNode) {
            DefaultCheckNode node = (DefaultCheckNode) value;
            // Any state other than NOT_SELECTED shows the box checked.
            row.getCheckBox().setSelected(node.getState() != DefaultCheckNode.NOT_SELECTED);
            row.getCheckBox().setEnabled(node.isEditable());
        }
        return row;
    }
}
