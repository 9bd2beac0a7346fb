/*
 * Tree cell editor that lets a user tick a node's checkbox and, for switchable channel leaves,
 * flip the channel on or off through enDisLabel. getTreeCellEditorComponent loads a node into the
 * shared NodeComponent parts and remembers the tree. The mouse-release handlers then cancel tree
 * editing, change the node and repaint through fireChanges. isEditable, reset for each node and
 * cleared by updateEnabledState for disabled channels, decides whether the checkbox may toggle.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.ui.DefaultCheckNode;
import com.dradara.util.ui.ICheckNodeEditor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;

/**
 * Editor component for the measurement configuration tree
 */
public class NodeEditor extends NodeComponent
        implements ICheckNodeEditor {

    /**
     * Last editor node sent by the tree
     */
    protected DefaultCheckNode value;
    /**
     * Was the node selected at editing time ?
     */
    protected boolean selected = false;

    /**
     * Is selection stuff needed ?
     * This may be unnecessary with trees where no concept of being selected is present.
     */
    protected boolean isSelectionNeeded = false;

    /**
     * Reset to true for every node being edited. It is false only while the current channel is
     * disabled.
     */
    private boolean isEditable = true;
    
    /**
     * Toggles the node only when it is editable and either the node was selected at edit time or
     * selection is not required. The checkbox is then set from the node's resulting state.
     */
    private MouseAdapter aliasListener;

    /**
     * Set by getTreeCellEditorComponent. fireChanges and every handler that calls it need that
     * call to have happened first.
     */
    private JTree tree;

    public NodeEditor() {
        this(true);
    }

    /**
     * @param selectionNeeded Is selection a necessary state ? Set to false to pass to edit mode when node
     *                        is selected OR unselected.
     */
    public NodeEditor(boolean selectionNeeded) {
        isSelectionNeeded = selectionNeeded;
        // Keeps keyboard focus off the checkbox.
        checkbox.setFocusable(false);

        aliasListener = new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                Component parent = getParent();
                if (parent != null && parent instanceof JTree) {
                    ((JTree) parent).cancelEditing();
                }

                // If only editable nodes can be selected
                if (isEditable() && (selected || !isSelectionNeeded)) {
                    if (!checkbox.isEnabled()) {
                        checkbox.setEnabled(true);
                    }
                    if (value != null) {
                        // The node is flipped relative to the checkbox, and the checkbox then
                        // reads back state 1. A node whose state is not 1 after the flip shows
                        // unchecked.
                        value.setSelected(!checkbox.isSelected());
                        checkbox.setSelected(value.getState() == 1);
                    }
                    fireChanges();
                }
            }
        };

        // Casts value to ChannelLeafNode, so it relies on the label being visible only for
        // switchable channel leaves.
        enDisLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                Component parent = getParent();
                if (parent != null && parent instanceof JTree) {
                    ((JTree) parent).cancelEditing();

                }
                //change enabled state
                boolean newState = !((Channel) ((ChannelLeafNode) value).getUserObject()).isEnabled();
                // The new state is applied only when the leaf is switch-editable. The deselection
                // below happens whenever newState is false, even if the channel itself was not
                // changed.
                if (((ChannelLeafNode) value).isSwitchEditable()) {
                    ((Channel) ((ChannelLeafNode) value).getUserObject()).setEnabled(newState);
                }
                // unselect if disabled
                if (!newState) {
                    value.setSelected(false);
                    checkbox.setSelected(false);
                }
                // Reads the channel's actual flag again, so the icon and editability follow the
                // channel, not newState.
                updateEnabledState();
                fireChanges();
            }
        });

        // the enable/disable switch is only shown for license levels 4 and 8
        int level = LicenseManager.getInstance().getPluginLevel(24, WinstContext.getLicenseContext());

        // Fixed at construction, so later license changes do not affect an existing editor.
        eyeNeeded = level == 4 || level == 8;
    }

    /**
     * Field initializers run before the constructor body, so the false here is overwritten by the
     * assignment above.
     */
    private boolean eyeNeeded = false;

    protected boolean isEditable() {
        return isEditable;
    }

    /*
    * (non-Javadoc)
    *
    * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
    */
    @Override
    public void addCellEditorListener(CellEditorListener l) {
    }

    /*
    * (non-Javadoc)
    *
    * @see javax.swing.CellEditor#cancelCellEditing()
    */
    @Override
    public void cancelCellEditing() {
    }

    /*
    * (non-Javadoc)
    *
    * @see com.dradara.util.ui.ICheckNodeEditor#createCheckBox()
    */
    @Override
    public JCheckBox createCheckBox() {
        // Handles its own release: it cancels tree editing and, when editable, flips the node and
        // the checkbox together. It repaints whether or not anything changed, then hands the event
        // on to normal button processing.
        return new JCheckBox() {
            @Override
            public void processMouseEvent(MouseEvent e) {
                if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                    Component parent = NodeEditor.this.getParent();
                    if (parent != null && parent instanceof JTree) {
                        ((JTree) parent).cancelEditing();

                    }
                    if (isEditable()) {
                        if (!checkbox.isEnabled()) {
                            checkbox.setEnabled(true);
                        }
                        if (value != null) {
                            value.setSelected(!checkbox.isSelected());
                            checkbox.setSelected(!checkbox.isSelected());
                        }
                    }
                    fireChanges();
                }
                super.processMouseEvent(e);
            }

        };
    }

    /*
    * (non-Javadoc)
    *
    * @see javax.swing.CellEditor#getCellEditorValue()
    */
    @Override
    public Object getCellEditorValue() {
        // Returns the user object of the node last loaded by getTreeCellEditorComponent.
        return value.getUserObject();
    }

    /*
    * (non-Javadoc)
    *
    * @see
    * javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing
    * .JTree, java.lang.Object, boolean, boolean, boolean, int)
    */
    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object val, boolean sel,
                                                boolean expanded, boolean leaf, int row) {

        // Cleared first so that a node which is not a DefaultCheckNode leaves value null.
        value = null;
        this.tree = tree;
        label.removeMouseListener(aliasListener);

        if (val instanceof DefaultCheckNode) {
            DefaultCheckNode checkNode = (DefaultCheckNode) val;
            value = checkNode;
            label.setText(checkNode.toString());
            // state 2 is shown as a checked but disabled box
            int state = checkNode.getFilteredState(tree.getModel());
            checkbox.setSelected((state == 2 || state == 1));
            checkbox.setEnabled(state != 2);
            label.setBackground(selectedBackgroundColor);
            label.setForeground(selectedForegroundColor);
            label.setBorder(focusBorder);
            label.setIcon(checkNode.getIcon(tree.getModel(), expanded));

            // Kept for aliasListener, which may require the node to have been selected.
            selected = sel;
        } else {
            selected = false;
        }

        this.isEditable = true;

        // The switch label appears only for switchable channel leaves when eyeNeeded is set.
        // updateEnabledState then sets checkbox, label and icon from the channel.
        if (eyeNeeded && val instanceof ChannelLeafNode && ((ChannelLeafNode) val).isSwitchable()) {
            enDisLabel.setVisible(true);
            updateEnabledState();

        } else {
            setEnabled(true);
            // The checkbox is worked out again here because a filtered state of 2 must keep it
            // disabled.
            checkbox.setEnabled(value == null || value.getFilteredState(tree.getModel()) != 2);
            label.setEnabled(true);
            enDisLabel.setVisible(false);
        }

        return this;
    }

    /**
     * Assumes value is a ChannelLeafNode whose user object is a Channel.
     */
    private void updateEnabledState() {
        boolean enabled = ((Channel) ((ChannelLeafNode) value).getUserObject()).isEnabled();
        if (!enabled) {
            isEditable = false;
            checkbox.setEnabled(false);
            label.setEnabled(false);
            enDisLabel.setIcon(disabledIcon);

        } else {
            isEditable = true;
            checkbox.setEnabled(true);
            label.setEnabled(true);
            enDisLabel.setIcon(enabledIcon);
        }
    }

    /*
      * (non-Javadoc)
      *
      * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
      */
    @Override
    public boolean isCellEditable(EventObject anEvent) {
        // Any event starts editing.
        return true;
    }

    /*
    * (non-Javadoc)
    *
    * @see
    * javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener
    * )
    */
    @Override
    public void removeCellEditorListener(CellEditorListener l) {
    }

    /*
    * (non-Javadoc)
    *
    * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
    */
    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /*
    * (non-Javadoc)
    *
    * @see javax.swing.CellEditor#stopCellEditing()
    */
    @Override
    public boolean stopCellEditing() {
        // Writes the checkbox state back to the node before repainting.
        if (value != null) {
            value.setSelected(checkbox.isSelected());
        }
        fireChanges();
        return true;
    }

    /**
     * Repaints the tree.
     */
    protected void fireChanges() {
        tree.repaint();
    }

    public boolean isSelected() {
        return checkbox.isSelected();
    }

    public void setSelected(boolean sel) {
        this.selected = sel;
        checkbox.setSelected(selected);
        // Needs value to be set by an earlier getTreeCellEditorComponent call.
        value.setSelected(selected);
    }
}
