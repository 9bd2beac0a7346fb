/*
 * Lets a user tick the check box of a signal selector tree node in place.
 * getTreeCellEditorComponent remembers the tree and the node and has the editor's own renderer
 * fill its row. The check box of that row carries a listener that writes the box state into the
 * node, repaints the tree and ends editing. Editing is allowed only when selection is needed, and
 * getCellEditorValue hands back the node's user object.
 */
package com.dradara.esra.winst.signal;

import com.dradara.util.ui.DefaultCheckNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Edits a node of a signal selector tree: its check box selects or deselects the node with all
 * nodes below it. The node is shown by a renderer of its own, so editing leaves the rows that the
 * tree's renderer paints alone.
 */
public class SignalSelectorEditor extends AbstractCellEditor implements TreeCellEditor {

    /**
     * Row source of this editor alone; its check box is the one the listener below watches.
     */
    private final SignalSelectorRenderer<?> rowRenderer;
    private final JCheckBox checkBox;
    private final boolean selectionNeeded;
    /**
     * Set by getTreeCellEditorComponent and read by the listener; null before the first edit or
     * when the edited value is not a DefaultCheckNode, in which case a click only ends editing.
     */
    private DefaultCheckNode node = null;
    private JTree tree = null;

    /**
     * @param rowRenderer shows the edited node; used by this editor alone
     * @param selectionNeeded whether nodes can be checked at all
     */
    public SignalSelectorEditor(SignalSelectorRenderer<?> rowRenderer, boolean selectionNeeded) {
        this.rowRenderer = rowRenderer;
        this.checkBox = rowRenderer.getRow().getCheckBox();
        this.selectionNeeded = selectionNeeded;
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (node != null && SignalSelectorEditor.this.selectionNeeded) {
                    node.setSelected(checkBox.isSelected());
                    if (tree != null) {
                        // Repaints the whole tree rather than the edited row, so every row shows
                        // node states anew after the change.
                        tree.repaint();
                    }
                }
                // Editing ends after every click, whether or not the node changed, so the tree's
                // renderer paints the row again.
                stopCellEditing();
            }
        });
    }

    /**
     * @param widthMap the column widths shared by every row
     */
    public void setLabelWidths(HashMap widthMap) {
        rowRenderer.setLabelWidths(widthMap);
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        // Answers the same for every kind of event: true when selection is needed, false
        // otherwise.
        return selectionNeeded;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
            boolean leaf, int rowIndex) {
        this.tree = tree;
        this.node = value instanceof DefaultCheckNode ? (DefaultCheckNode) value : null;
        Component row = rowRenderer.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, rowIndex, false);
        // The renderer has just enabled the box from node.isEditable(); this also keeps it
        // disabled when selection is not needed, so an editable node with selectionNeeded false
        // still shows a disabled box.
        checkBox.setEnabled(selectionNeeded && checkBox.isEnabled());
        return row;
    }

    public Object getCellEditorValue() {
        return node == null ? null : node.getUserObject();
    }
}
