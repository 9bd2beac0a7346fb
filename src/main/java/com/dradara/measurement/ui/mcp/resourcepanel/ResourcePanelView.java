package com.dradara.measurement.ui.mcp.resourcepanel;

import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.ui.mcp.resourcepanel.filter.ChannelSelectionKey;

import java.awt.BorderLayout;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The channel tree of a configuration: each data source with the channels its channel groups
 * offer. The filters take channels out of the tree.
 */
public class ResourcePanelView extends JPanel implements IResourcePanelView {

    private final MeasurementConfigurationData mcd;
    private final Map<ChannelSelectionKey, Boolean> filters = new EnumMap<ChannelSelectionKey, Boolean>(ChannelSelectionKey.class);
    private final JTree tree = new JTree();

    public ResourcePanelView(MeasurementConfigurationData mcd) {
        super(new BorderLayout());
        this.mcd = mcd;
        add(new JScrollPane(tree), BorderLayout.CENTER);
        refresh();
    }

    @Override
    public void setFilter(ChannelSelectionKey key, boolean value) {
        filters.put(key, value);
        refresh();
    }

    /**
     * Whether the channel is shown when non-visible channels are filtered out; every channel is
     * visible here.
     */
    protected boolean isVisible(IDSChannel channel) {
        return true;
    }

    private void refresh() {
        boolean showNonVisible = !Boolean.FALSE.equals(filters.get(ChannelSelectionKey.SHOW_NON_VISIBLE_CHANNELS));
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(mcd == null ? "" : mcd.getName());
        if (mcd != null) {
            for (IDataSource ds : mcd.getDataSources()) {
                DefaultMutableTreeNode dsNode = new DefaultMutableTreeNode(ds.getName());
                for (ChannelGroup chg : mcd.getChannelGroups()) {
                    List<ManagedChannel> channels = chg.getManagedChannels(ds);
                    if (channels != null) {
                        for (ManagedChannel managed : channels) {
                            if (showNonVisible || isVisible(managed.getChannel())) {
                                dsNode.add(new DefaultMutableTreeNode(managed.getChannel().getName()));
                            }
                        }
                    }
                }
                root.add(dsNode);
            }
        }
        tree.setModel(new DefaultTreeModel(root));
    }
}
