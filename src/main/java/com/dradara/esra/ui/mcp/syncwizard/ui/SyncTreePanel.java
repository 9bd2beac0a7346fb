/*
 * Builds a tree of the project pairs and shows it in a modal confirm dialog from inside the
 * constructor. Each pair becomes a target node with its source as the only child, and every node
 * is labelled by the `toString` of the object it holds. All levels are expanded before the dialog
 * opens. The constructor only returns once the user closes the dialog, so callers read
 * `getWhichButtonPressed` right after construction; the panel is not meant to be reused.
 */
package com.dradara.esra.ui.mcp.syncwizard.ui;

import com.dradara.esra.ui.mcp.syncwizard.ui.data.ProjectPairData;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the project data sources of a configuration that are brought in line with their projects,
 * each under its target project, and asks the user to confirm.
 */
public class SyncTreePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final int whichButtonPressed;

    /**
     * Shows the panel in a modal dialog at once.
     */
    public SyncTreePanel(Component parent, List<ProjectPairData> pairs, MeasurementContainer mc) {
        super(new BorderLayout());
        KBResourceBundle bundle = KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle");
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(bundle.getString("Sync_title"));
        // An empty list leaves just the root, so the dialog still opens and asks for confirmation
        // of nothing.
        for (ProjectPairData pair : pairs) {
            DefaultMutableTreeNode target = new DefaultMutableTreeNode(pair.getTarget());
            target.add(new DefaultMutableTreeNode(pair.getSource()));
            root.add(target);
        }
        JTree tree = new JTree(root);
        // `getRowCount` is read again on each pass, so rows that appear when a row is expanded are
        // reached later in the same loop, and every level ends up open.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // `showConfirmDialog` blocks until the dialog closes. It returns `OK_OPTION` or
        // `CANCEL_OPTION`, or `CLOSED_OPTION` when the window is closed without a button.
        whichButtonPressed = JOptionPane.showConfirmDialog(parent, this, bundle.getString("Sync_title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * @return JOptionPane.OK_OPTION when the user confirmed
     */
    public int getWhichButtonPressed() {
        return whichButtonPressed;
    }
}
