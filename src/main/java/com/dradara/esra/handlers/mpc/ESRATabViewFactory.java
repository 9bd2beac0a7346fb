/*
 * Builds one JTabbedPane tab per channel group, each holding a scrolling list of the names of that
 * group's selected channels. All tabs are rebuilt whenever the resource panel's selection changes.
 * The configuration data is fetched once, when the view is made, and the listener keeps using that
 * same object.
 */
package com.dradara.esra.handlers.mpc;

import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.mpc.ITabViewFactory;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.tabs.ITabsView;
import com.dradara.util.KBResourceBundle;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Creates the tabs of an ESRA configuration panel: one tab for each channel group, listing the
 * channels it measures; the tabs follow the channels chosen in the resource panel.
 */
public class ESRATabViewFactory implements ITabViewFactory {

    @Override
    public ITabsView createTabsView(MeasurementConfigurationPanelMediator mediator) {
        TabsView tabs = new TabsView();
        MeasurementConfigurationData mcd = mediator.getMeasurementContainer().getMcd();
        addChannelGroupTabs(tabs, mcd);
        // The tabs are rebuilt wholesale rather than updated, so any selection change, even in
        // another group, redraws every list.
        mediator.getResourcePanelView().addSelectionListener(() -> {
            int selected = tabs.getSelectedIndex();
            tabs.removeAll();
            addChannelGroupTabs(tabs, mcd);
            // Clamps the old index to the new tab count: tab 3 selected with 2 groups left selects
            // index 1. With no groups the index becomes -1, which means no selection.
            tabs.setSelectedIndex(Math.min(selected, tabs.getTabCount() - 1));
        });
        return tabs;
    }

    /** Adds a tab for each channel group, listing its selected channels. */
    protected void addChannelGroupTabs(TabsView tabs, MeasurementConfigurationData mcd) {
        List<ChannelGroup> groups = mcd.getChannelGroups();
        for (int i = 0; i < groups.size(); i++) {
            DefaultListModel<String> channels = new DefaultListModel<String>();
            // Channels of all data sources of the group go into one list, in the order the map
            // yields its values. Unselected channels are left out, so a group with none selected
            // shows an empty tab.
            for (List<ManagedChannel> managed : groups.get(i).getManagedChannels().values()) {
                for (ManagedChannel mch : managed) {
                    if (mch.isSelected()) {
                        channels.addElement(mch.getChannel().getName());
                    }
                }
            }
            // Groups are numbered from 1, so the first group's title is the bundle's Channel_group
            // text followed by a space and 1.
            tabs.addTab(KBResourceBundle.getBundle("com/dradara/esra/handlers/mpc/MpcResourceBundle").getString("Channel_group") + " " + (i + 1),
                    new JScrollPane(new JList<String>(channels)));
        }
    }

    /**
     * The tabs show the configuration as it is; channels are chosen in the resource panel, so
     * there is nothing to take over.
     */
    protected static class TabsView extends JTabbedPane implements ITabsView {

        @Override
        public boolean checkChanging() {
            return true;
        }
    }
}
