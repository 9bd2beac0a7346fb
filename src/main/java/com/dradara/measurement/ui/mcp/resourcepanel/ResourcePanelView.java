/*
 * Builds a Swing tree of the configuration's data sources and, below each one, the managed
 * channels that every channel group offers for it. The tree is rebuilt from the configuration data
 * whenever a filter changes. A double click toggles a channel's selection directly on its
 * ManagedChannel, then runs the registered selection listeners in the order they were added. The
 * filter map and the tree are shared between setFilter, refresh and the mouse handler.
 */
package com.dradara.measurement.ui.mcp.resourcepanel;

import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.ui.mcp.resourcepanel.filter.ChannelSelectionKey;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The channel tree of a configuration: each data source with the channels its channel groups
 * offer. The filters take channels out of the tree.
 */
public class ResourcePanelView extends JPanel implements IResourcePanelView {

    /**
     * May be null; refresh then shows only a root with an empty label.
     */
    private final MeasurementConfigurationData mcd;
    /**
     * Filter values by key. A key never set reads as null, which refresh treats the same as true.
     */
    private final Map<ChannelSelectionKey, Boolean> filters = new EnumMap<ChannelSelectionKey, Boolean>(ChannelSelectionKey.class);
    private final JTree tree = new JTree();
    private final List<Runnable> selectionListeners = new ArrayList<Runnable>();

    public ResourcePanelView(MeasurementConfigurationData mcd) {
        super(new BorderLayout());
        this.mcd = mcd;
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // A double click on a channel chooses it into its channel group, or takes it out again.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                // Null when the click misses every row. Root and data source nodes hold strings,
                // so only channel nodes pass the instanceof test below.
                Object node = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
                // getClickCount is 1 on the first click of a double click and 2 on the second, so
                // the toggle happens once; a third quick click (count 3) does nothing.
                if (e.getClickCount() == 2 && node instanceof ManagedChannel) {
                    ManagedChannel managed = (ManagedChannel) node;
                    managed.setSelected(!managed.isSelected());
                    // The by-hand flag follows the new state: true when the user chose the
                    // channel, false when the user took it out.
                    managed.setSelectedByHand(managed.isSelected());
                    // The tree is not rebuilt here; the node keeps the same ManagedChannel, so
                    // only the listeners learn of the change.
                    for (Runnable listener : selectionListeners) {
                        listener.run();
                    }
                }
            }
        });
        // Fills the tree once at construction; no filter is set yet, so every channel is shown.
        refresh();
    }

    @Override
    public void addSelectionListener(Runnable listener) {
        selectionListeners.add(listener);
    }

    @Override
    public void setFilter(ChannelSelectionKey key, boolean value) {
        filters.put(key, value);
        // Every change of a filter rebuilds the whole tree model.
        refresh();
    }

    /**
     * Whether the channel is shown when non-visible channels are filtered out; every channel is
     * visible here.
     */
    protected boolean isVisible(IDSChannel channel) {
        // With this answer the SHOW_NON_VISIBLE_CHANNELS filter changes nothing. A subclass that
        // overrides this method decides which channels are hidden when the filter is switched off.
        return true;
    }

    private void refresh() {
        // Shows all channels unless the filter was explicitly set to false; a missing value and
        // true both mean show.
        boolean showNonVisible = !Boolean.FALSE.equals(filters.get(ChannelSelectionKey.SHOW_NON_VISIBLE_CHANNELS));
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(mcd == null ? "" : mcd.getName());
        if (mcd != null) {
            for (IDataSource ds : mcd.getDataSources()) {
                DefaultMutableTreeNode dsNode = new DefaultMutableTreeNode(ds.getName());
                // Channels of one data source are gathered from every channel group in group
                // order, so a source's node lists them group by group; a group with no list for
                // this source is skipped.
                for (ChannelGroup chg : mcd.getChannelGroups()) {
                    List<ManagedChannel> channels = chg.getManagedChannels(ds);
                    if (channels != null) {
                        for (ManagedChannel managed : channels) {
                            if (showNonVisible || isVisible(managed.getChannel())) {
                                // The node keeps the ManagedChannel itself as its user object,
                                // which the mouse handler needs; toString is overridden so the
                                // tree labels the row with the channel name instead.
                                dsNode.add(new DefaultMutableTreeNode(managed) {
                                    @Override
                                    public String toString() {
                                        return managed.getChannel().getName();
                                    }
                                });
                            }
                        }
                    }
                }
                // A data source node is added even when no channel passes the filter, which leaves
                // an empty branch.
                root.add(dsNode);
            }
        }
        // A new model replaces the old one, so rows expanded before are collapsed again after
        // every refresh.
        tree.setModel(new DefaultTreeModel(root));
    }
}
