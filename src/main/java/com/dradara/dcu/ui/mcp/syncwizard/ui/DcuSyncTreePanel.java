/*
 * Does all its work in the constructor. It builds a tree with one node per DCU pair and, under
 * each, the channels that differ from the project, then shows it in a modal OK/Cancel dialog. On
 * OK it removes from every channel group the channels whose signal the project lacks, while
 * channels whose unit merely changed are listed but kept. The pressed button is stored so the
 * caller can tell whether synchronisation took place.
 */
package com.dradara.dcu.ui.mcp.syncwizard.ui;

import com.dradara.dcu.ui.mcp.syncwizard.ui.data.DcuProjectPairData;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.util.KBResourceBundle;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Shows the DCU channels of a measurement that differ from the open project, each DCU with its
 * channels, and asks whether to synchronise. On OK the channels the project no longer offers are
 * taken out of the configuration.
 */
public class DcuSyncTreePanel {

    private static final String BUNDLE = "com/dradara/dcu/ui/mcp/syncwizard/DcuSyncResourceBundle";

    private final int whichButtonPressed;

    public DcuSyncTreePanel(JPanel parent, List<DcuProjectPairData> pairs, MeasurementContainer mc) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (DcuProjectPairData pair : pairs) {
            // A DCU node is added even when none of its channels changed, in which case it shows
            // up empty.
            DefaultMutableTreeNode dcuNode = new DefaultMutableTreeNode(pair.getDataSource().getDcu());
            for (ManagedChannel channel : pair.getChannels()) {
                if (pair.isChanged(channel)) {
                    // A missing signal labels the channel Removed; a signal that exists but has
                    // another unit labels it Changed.
                    String state = KBResourceBundle.getBundle(BUNDLE).getString(pair.getSignal(channel) == null ? "Removed" : "Changed");
                    dcuNode.add(new DefaultMutableTreeNode(channel.getChannel().getName() + " (" + state + ")"));
                }
            }
            root.add(dcuNode);
        }
        JTree tree = new JTree(root);
        tree.setRootVisible(false);
        // getRowCount grows as rows expand, so reading it again on each pass opens every DCU node.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        // The dialog blocks until the user answers; closing it returns CLOSED_OPTION, which is
        // treated like Cancel.
        whichButtonPressed = JOptionPane.showConfirmDialog(parent, scrollPane,
                KBResourceBundle.getBundle("com/dradara/esra/ui/mcp/syncwizard/SyncResourceBundle").getString("Sync_title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (whichButtonPressed == JOptionPane.OK_OPTION) {
            for (DcuProjectPairData pair : pairs) {
                List<ManagedChannel> missing = pair.getMissingChannels();
                for (ChannelGroup chg : mc.getMcd().getChannelGroups()) {
                    // Missing channels are removed from every group's list for this data source,
                    // not only from the group they came from.
                    chg.getManagedChannels(pair.getDataSource()).removeAll(missing);
                }
            }
        }
    }

    /**
     * JOptionPane.OK_OPTION when the user chose to synchronise.
     */
    public int getWhichButtonPressed() {
        return whichButtonPressed;
    }
}
