package com.dradara.esra.winst.signal.iochannel;

import com.dradara.util.ui.DefaultCheckNode;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Renders the nodes of the I/O signal selector tree: boards, net variables and the signals with
 * check box, forcing icon, channel, unit and description in aligned columns. The first signal of
 * a net variable carries the column headers.
 */
public class IOSignalSelectorRenderer implements TreeCellRenderer {

    /**
     * The row component, with access to its check box.
     */
    static class Row extends IOSignalTreeNodeComponent {

        /**
         * Shows a tree node in the row.
         */
        void show(Object value, boolean leaf, HashMap widths) {
            if (widths != null) {
                updatePreferredWidths(widths);
            }
            Object userObject = value instanceof DefaultCheckNode ? ((DefaultCheckNode) value).getUserObject() : value;
            boolean firstLeaf = leaf && value instanceof TreeNode && ((TreeNode) value).getParent() != null
                    && ((TreeNode) value).getParent().getChildAt(0) == value;
            updateLabels(userObject, leaf, firstLeaf);
            if (checkbox instanceof AbstractButton && value instanceof DefaultCheckNode) {
                ((AbstractButton) checkbox).setSelected(((DefaultCheckNode) value).getState() != 0);
            }
        }

        AbstractButton getCheckBox() {
            return checkbox instanceof AbstractButton ? (AbstractButton) checkbox : null;
        }
    }

    private final Row row = new Row();
    private HashMap labelWidths = null;

    /**
     * @param widthMap the column widths shared by every row
     */
    public void setLabelWidths(HashMap widthMap) {
        this.labelWidths = widthMap;
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int rowIndex, boolean hasFocus) {
        row.show(value, leaf, labelWidths);
        return row;
    }
}
