package com.dradara.esra.winst.signal.iochannel;

import com.dradara.util.ui.DefaultCheckNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Edits a node of the I/O signal selector tree: its check box selects or deselects the node with
 * all nodes below it.
 */
public class IOSignalSelectorEditor extends AbstractCellEditor implements TreeCellEditor {

    private final IOSignalSelectorRenderer.Row row = new IOSignalSelectorRenderer.Row();
    private final boolean selectionNeeded;
    private HashMap labelWidths = null;
    private DefaultCheckNode node = null;
    private JTree tree = null;

    /**
     * @param isSelectionNeeded whether nodes can be checked at all
     */
    public IOSignalSelectorEditor(boolean isSelectionNeeded) {
        this.selectionNeeded = isSelectionNeeded;
        if (row.getCheckBox() != null) {
            row.getCheckBox().addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (node != null && selectionNeeded) {
                        node.setSelected(row.getCheckBox().isSelected());
                        if (tree != null) {
                            tree.repaint();
                        }
                    }
                    stopCellEditing();
                }
            });
        }
    }

    /**
     * @param widthMap the column widths shared by every row
     */
    public void setLabelWidths(HashMap widthMap) {
        this.labelWidths = widthMap;
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        return selectionNeeded;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int rowIndex) {
        this.tree = tree;
        this.node = value instanceof DefaultCheckNode ? (DefaultCheckNode) value : null;
        row.show(value, leaf, labelWidths);
        if (row.getCheckBox() != null) {
            row.getCheckBox().setEnabled(selectionNeeded);
        }
        return row;
    }

    public Object getCellEditorValue() {
        return node == null ? null : node.getUserObject();
    }
}
