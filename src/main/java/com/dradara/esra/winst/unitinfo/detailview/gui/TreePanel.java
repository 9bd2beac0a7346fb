/*
 * Lays out a horizontal split pane with a scrollable JTree on the left and a replaceable
 * properties panel on the right. Callers fetch the tree to fill and listen to it, and swap the
 * right side through setPropertiesPanel. The tree's font size follows the application-wide font
 * setting at construction time. Only tree nodes that are DefaultCheckNode instances reporting
 * isEditable can be edited in place.
 */
package com.dradara.esra.winst.unitinfo.detailview.gui;

import com.dradara.brick.framework.options.FontTransmitter;
import com.dradara.util.ui.DefaultCheckNode;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

public class TreePanel extends JPanel {

    private JPanel propertiesPanel;
    private JTree tree;

    public TreePanel() {
        initComponents();
        // A JTree shows node tooltips only after it is registered with the shared ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Builds the tree with an editability rule: a path is editable only when its last node is a
     * DefaultCheckNode whose isEditable returns true; null paths and other node types are never
     * editable.
     */
    private JTree createTree() {
        return new JTree() {
            @Override
            public boolean isPathEditable(TreePath path) {
                if (path != null
                        && path.getLastPathComponent() != null
                        && (path.getLastPathComponent() instanceof DefaultCheckNode)) {
                    return ((DefaultCheckNode) path.getLastPathComponent()).isEditable();
                } else {
                    return false;
                }
            }
            @Override
            public String getToolTipText(MouseEvent event) {
                return super.getToolTipText(event);
            }
        };
    }

    /**
     * Replaces the right side of the split pane and keeps the divider where the user left it.
     * updateUI reapplies the current look and feel to the new panel first, and the divider
     * location is read before setRightComponent and written back after it.
     */
    public void setPropertiesPanel(JPanel propertiesPanel) {
        this.propertiesPanel = propertiesPanel;
        
        propertiesPanel.updateUI();

        int location = jSplitPane1.getDividerLocation();
        jSplitPane1.setRightComponent(propertiesPanel);
        jSplitPane1.setDividerLocation(location);
    }

    public JSplitPane getSplitPane() {
        return jSplitPane1;
    }

    public JPanel getPropertiesPanel() {
        return propertiesPanel;
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jSplitPane1 = new javax.swing.JSplitPane();
        treePanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tree = createTree();
        jPanel1 = new javax.swing.JPanel();
        propertiesPanel = new javax.swing.JPanel();

        setLayout(new java.awt.GridBagLayout());

        treePanel.setLayout(new java.awt.GridBagLayout());

        // Keeps the tree's font family and takes the size from the application-wide font, matching
        // the other detail view panels.
        tree.setFont(getFont().deriveFont((float) FontTransmitter.getCurrentFont().getSize()));
        // Clearing the minimum size lets the split pane divider shrink the tree's side further.
        tree.setMinimumSize(null);
        jScrollPane1.setViewportView(tree);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        treePanel.add(jScrollPane1, gridBagConstraints);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        // An empty panel on row 2 below the tree, with no weight, so it takes no visible space
        // until components are added.
        treePanel.add(jPanel1, gridBagConstraints);

        jSplitPane1.setLeftComponent(treePanel);

        propertiesPanel.setLayout(new java.awt.GridBagLayout());

        // Placeholder right side, replaced by setPropertiesPanel; the field also refers to it
        // until then, so getPropertiesPanel never returns null after construction.
        jSplitPane1.setRightComponent(propertiesPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jSplitPane1, gridBagConstraints);
    }

    private JSplitPane jSplitPane1;
    private JScrollPane jScrollPane1;
    private JPanel jPanel1;
    private JPanel treePanel;
}
