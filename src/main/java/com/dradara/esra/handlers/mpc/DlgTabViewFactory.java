package com.dradara.esra.handlers.mpc;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.configurationdatahandlers.ChannelHandler;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.tabs.ITabsView;
import com.dradara.util.KBResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Creates the tabs of a data log configuration panel: those of an ESRA configuration, and a tab
 * of the triggers the log records around. A data log is only valid with a selected trigger.
 */
public class DlgTabViewFactory extends ESRATabViewFactory {

    @Override
    public ITabsView createTabsView(MeasurementConfigurationPanelMediator mediator) {
        final MeasurementConfigurationData mcd = mediator.getMeasurementContainer().getMcd();
        TabsView tabs = new TabsView() {
            @Override
            public boolean checkChanging() {
                for (ManagedChannel mch : new ChannelHandler().getAllManagedChannels(mcd)) {
                    if (mch.getChannel() instanceof DlgTriggerChannel && mch.isSelected()) {
                        return true;
                    }
                }
                return false;
            }
        };
        DefaultListModel<String> triggers = new DefaultListModel<String>();
        JScrollPane triggerTab = new JScrollPane(new JList<String>(triggers));
        // Builds the channel group tabs and the trigger tab from the channels chosen now.
        Runnable fill = () -> {
            tabs.removeAll();
            addChannelGroupTabs(tabs, mcd);
            triggers.clear();
            for (ManagedChannel mch : new ChannelHandler().getAllManagedChannels(mcd)) {
                if (mch.getChannel() instanceof DlgTriggerChannel && mch.isSelected()) {
                    triggers.addElement(mch.getChannel().getName());
                }
            }
            tabs.addTab(KBResourceBundle.getBundle("com/dradara/esra/handlers/mpc/MpcResourceBundle").getString("Triggers"), triggerTab);
        };
        fill.run();
        mediator.getResourcePanelView().addSelectionListener(() -> {
            int selected = tabs.getSelectedIndex();
            fill.run();
            tabs.setSelectedIndex(Math.min(selected, tabs.getTabCount() - 1));
        });
        return tabs;
    }
}
