/*
 * Checks that the tab view built by DlgTabViewFactory follows the channels chosen in the resource
 * panel. The measurement configuration holds one project data source whose only channel group
 * contains a trigger channel and an event channel. A stub resource panel keeps the selection
 * listeners it is given, and the mediator is overridden to return that stub. After both channels
 * are selected and the listeners are run, the first tab must list both channels and the second tab
 * only the trigger.
 */
package com.dradara.esra.handlers.mpc;

import static org.junit.Assert.assertEquals;

import com.dradara.esra.configurationdata.datasource.projectdatasource.DlgTriggerChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.EventChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.measurement.ui.mcp.resourcepanel.IResourcePanelView;
import com.dradara.measurement.ui.mcp.resourcepanel.filter.ChannelSelectionKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class DlgTabViewFactoryTest {

    /**
     * Each tab is expected to be a scroll pane whose view is a JList of strings; the casts fail if
     * the layout of the tabs changes.
     */
    private static List<String> shown(JTabbedPane tabs, int index) {
        JList<?> list = (JList<?>) ((JScrollPane) tabs.getComponentAt(index)).getViewport().getView();
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            ret.add((String) list.getModel().getElementAt(i));
        }
        return ret;
    }

    @Test
    public void groupAndTriggerTabsFollowTheChannelsChosenInTheResourcePanel() {
        ProjectDataSource pds = new ProjectDataSource(1, "Project");
        ManagedChannel trigger = new ManagedChannel(new DlgTriggerChannel(2, "DoorOpen", "", 2, pds, 0, null, 0), false, false);
        ManagedChannel door = new ManagedChannel(new EventChannel(3, "Door", "", 0, pds, 3, null), false, false);
        ChannelGroup chg = new ChannelGroup();
        // Both channels are listed under the same data source, in this order, which is the order
        // expected in the first tab.
        chg.getManagedChannels().put(pds, Arrays.asList(trigger, door));
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        mcd.getDataSources().add(pds);
        mcd.getChannelGroups().add(chg);
        MeasurementContainer mc = new MeasurementContainer(null);
        mc.setMcd(mcd);
        List<Runnable> listeners = new ArrayList<Runnable>();
        // Filters are of no interest here, so setFilter ignores its input; only the listeners are
        // recorded.
        IResourcePanelView resourcePanel = new IResourcePanelView() {
            @Override
            public void setFilter(ChannelSelectionKey key, boolean value) {
            }

            @Override
            public void addSelectionListener(Runnable listener) {
                listeners.add(listener);
            }
        };
        MeasurementConfigurationPanelMediator mediator = new MeasurementConfigurationPanelMediator(mc) {
            @Override
            public IResourcePanelView getResourcePanelView() {
                return resourcePanel;
            }
        };
        JTabbedPane tabs = (JTabbedPane) new DlgTabViewFactory().createTabsView(mediator);
        // Before any channel is selected, the trigger tab shows nothing.
        assertEquals(Arrays.asList(), shown(tabs, 1));

        trigger.setSelected(true);
        door.setSelected(true);
        // Running the recorded listeners stands for the resource panel reporting a change of
        // selection, which makes the view read the channels again.
        for (Runnable listener : listeners) {
            listener.run();
        }

        assertEquals(2, tabs.getTabCount());
        assertEquals(Arrays.asList("DoorOpen", "Door"), shown(tabs, 0));
        // Only the DlgTriggerChannel appears in the second tab; the event channel is left out.
        assertEquals(Arrays.asList("DoorOpen"), shown(tabs, 1));
    }
}
