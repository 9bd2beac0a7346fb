/*
 * First checks that MeasurementAction.refresh leaves the action disabled while no configuration is
 * loaded. Then it opens a measurement by giving a MeasurementExitAction a mediator for a
 * MeasurementContainer. It checks that the configuration MeasurementTransmitter returns holds only
 * the channels chosen in that measurement, marked selected. The WinstContext and the
 * LicenseManager singleton are global, so both are restored in finally; the latter is restored by
 * reflection on its static field instance.
 */
package com.dradara.esra.winst.dlg.channelselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dradara.esra.configurationdata.datasource.projectdatasource.IOChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.esra.winst.ApplicationContext;
import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;
import com.dradara.esra.winst.licensing.LicensingManager;
import com.dradara.esra.winst.measurement.actions.MeasurementExitAction;
import com.dradara.licensing.LicenseManager;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.measurement.ui.mcp.MeasurementConfigurationPanelMediator;
import com.dradara.util.DataType;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class MeasurementActionTest {

    /** Without a loaded configuration Measurement > New Window failed with a NullPointerException. */
    @Test
    public void actionStaysDisabledWithoutConfiguration() {
        // An empty anonymous subclass creates the action; no configuration exists.
        MeasurementAction action = new MeasurementAction(0, "Measurement.Controls", false, 1, 1, null) {
        };
        action.refresh();
        assertFalse(action.isEnabled());
    }

    /**
     * With a measurement open, the configuration that New Window, Save As and Import view work on
     * holds the channels chosen in it, selected, so Import view can pair a view's channels with them.
     */
    @Test
    public void openMeasurementLendsItsChosenChannelsToTheConfigurationActions() throws Exception {
        MeasurementContainer mc = new MeasurementContainer(null);
        mc.setMcd(new MeasurementConfigurationData());
        ProjectDataSource pds = new ProjectDataSource(1, "Project");
        ChannelGroup group = new ChannelGroup();
        // Two managed channels of one project source: DI_1 with both flags true and T_OIL with
        // both false. Only DI_1 is expected among the selected nodes.
        group.getManagedChannels().put(pds, Arrays.asList(new ManagedChannel(new IOChannel(3, "DI_1", "V", 1, pds, 3, DataType.UINT16, false), true, true),
                new ManagedChannel(new IOChannel(5, "T_OIL", "C", 0, pds, 5, DataType.UINT16, false), false, false)));
        mc.getMcd().getChannelGroups().add(group);
        IApplicationContext previous = WinstContext.getContext();
        LicenseManager previousLicenseManager = LicenseManager.getInstance();
        WinstContext.setContext(new ApplicationContext());
        LicensingManager.create();
        MeasurementExitAction exit = new MeasurementExitAction(new com.dradara.esra.winst.measurement.actions.MeasurementAction(0, "Measurement", false, 0, 0, null, false));
        // Handing the exit action a mediator for the container is what makes the measurement's
        // configuration current.
        exit.setMediator(new MeasurementConfigurationPanelMediator(mc));
        try {
            MeasurementConfiguration configuration = MeasurementTransmitter.getInstance().getConfiguration();
            // Collects the selected channel leaves of the whole tree, starting at the root.
            Vector<?> chosen = configuration.getSelectedChannelNodes((DefaultMutableTreeNode) configuration.getSorterFilterTreeModel().getRoot());
            assertEquals(1, chosen.size());
            Channel channel = (Channel) ((ChannelLeafNode) chosen.get(0)).getUserObject();
            assertEquals("DI_1", channel.getAliasName());
            assertEquals(1, channel.getDataType());
        } finally {
            // Detaching the mediator undoes the open measurement before the global state is
            // restored.
            exit.setMediator(null);
            WinstContext.setContext(previous);
            // Puts back the LicenseManager instance seen before the test, which
            // LicensingManager.create() may have replaced.
            Field instance = LicenseManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, previousLicenseManager);
        }
    }
}
