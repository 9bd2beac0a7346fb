/*
 * Renders each node of the measurement tree with the shared NodeComponent parts. The checkbox
 * comes from the node's filtered state, the label carries text, icon and selection colours, and
 * the enable/disable icon is shown for switchable channel leaves when the license level is 4 or 8.
 * Each call configures the same reused component, so every part that depends on the node is reset
 * or set again on each call.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.WinstContext;
import com.dradara.licensing.LicenseManager;
import com.dradara.util.ui.DefaultCheckNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer component for the measurement configuration tree
 */
public class NodeRenderer extends NodeComponent
        implements TreeCellRenderer {

    /**
     * If checkrenderer is being represented by some node, put here its state
     */
    protected int represenetedNodeState = 0;

    /**
     * Fixed at construction from the license level, as in NodeEditor.
     */
    private boolean eyeNeeded;

    public NodeRenderer() {
        checkbox.setFocusable(false);
        int level = LicenseManager.getInstance().getPluginLevel(24, WinstContext.getLicenseContext());
        eyeNeeded = level == 4 || level == 8;

    }

    /*
    * (non-Javadoc)
    *
    * @see
    * javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree
    * , java.lang.Object, boolean, boolean, boolean, int, boolean)
    */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The component is reused for every row, so clearing the preferred size lets Swing compute
        // it again from the current contents.
        this.setPreferredSize(null);
        // Reset so that nodes which are not check nodes report 0.
        represenetedNodeState = 0;

        if (value instanceof DefaultCheckNode) {
            MeasurementTreeNode checkNode = (MeasurementTreeNode) value;
            // Stores the raw state, while the checkbox below uses the filtered state.
            represenetedNodeState = checkNode.getState();

            label.setText(checkNode.toString());
            //take the state of the filtered nodes into account
            int state = checkNode.getFilteredState(tree.getModel());

            // State 1 shows checked, state 2 shows checked but disabled, and any other state shows
            // unchecked.
            checkbox.setSelected(state == 1 || state == 2);
            checkbox.setEnabled(state != 2);

            if (selected) {
                label.setBackground(selectedBackgroundColor);
                label.setForeground(selectedForegroundColor);
            } else {
                label.setBackground(backgroundColor);
                label.setForeground(foregroundColor);
            }

            if (hasFocus) {
                // Render cell as if editing it already
                label.setBorder(focusBorder);
            } else {
                // Not editing it yet
                label.setBorder(emptyBorder);
            }

            label.setIcon(checkNode.getIcon(tree.getModel(), expanded));

        }
        // For channel leaves this branch overrides the checkbox's enabled state set above. A
        // disabled switchable channel greys everything, and a non-switchable leaf gets an enabled
        // checkbox.
        if (value instanceof ChannelLeafNode) {
            if (eyeNeeded && ((ChannelLeafNode) value).isSwitchable()) {
                enDisLabel.setVisible(true);
                if (!((Channel) ((ChannelLeafNode) value).getUserObject()).isEnabled()) {
                    setEnabled(false);
                    checkbox.setEnabled(false);
                    label.setEnabled(false);
                    enDisLabel.setIcon(disabledIcon);

                } else {
                    setEnabled(true);
                    checkbox.setEnabled(true);
                    label.setEnabled(true);
                    enDisLabel.setIcon(enabledIcon);
                }
            } else {
                setEnabled(true);
                checkbox.setEnabled(true);
                label.setEnabled(true);
                enDisLabel.setVisible(false);
            }
        } else {
            // For other nodes the checkbox keeps the enabled state set from the filtered state.
            label.setEnabled(true);
            enDisLabel.setVisible(false);
        }

        // The checkbox always gets the unselected background, whatever the row's selection.
        checkbox.setBackground(backgroundColor);

        return this;
    }

}
