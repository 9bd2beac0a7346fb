/*
 * Checks that EsraChannelGroupHandler.addMeasuredChannelGroup merges all channel groups of one
 * connection into a single measured group without duplicates. Door is selected in both groups,
 * with its second flag false in the first group and true in the second, and Brake is not selected,
 * so Door is the only measured channel expected. The measured channel must also be registered with
 * the configuration's measurement id provider, so a lookup of its id returns the same object.
 */
package com.dradara.esra.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dradara.esra.configurationdata.datasource.projectdatasource.EventChannel;
import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class EsraChannelGroupHandlerTest {

    @Test
    public void aChannelSelectedInTwoGroupsIsMeasuredOnce() {
        ProjectDataSource pds = new ProjectDataSource(1, "Project");
        EventChannel door = new EventChannel(2, "Door", "", 0, pds, 3, null);
        EventChannel brake = new EventChannel(3, "Brake", "", 0, pds, 3, null);
        ChannelGroup first = new ChannelGroup();
        first.getManagedChannels().put(pds, Arrays.asList(new ManagedChannel(door, true, false), new ManagedChannel(brake, false, false)));
        ChannelGroup second = new ChannelGroup();
        second.getManagedChannels().put(pds, Arrays.asList(new ManagedChannel(door, true, true)));
        MeasurementConfigurationData mcd = new MeasurementConfigurationData();
        // The connection has no descriptor; it serves only as the key for the group lists.
        Connection eth = new Connection("ETH", null);
        mcd.getConnectionToChannelGroups().put(eth, Arrays.asList(first, second));

        new EsraChannelGroupHandler().addMeasuredChannelGroup(mcd, null, eth);

        List<MeasuredChannel> measured = mcd.getMeasuredChannelGroups().get(eth).getMeasuredChannels();
        assertEquals(1, measured.size());
        assertSame(door, measured.get(0).getChannel());
        assertSame(measured.get(0), mcd.getMeasurementIdProvider().getMeasurementElement(measured.get(0).getId()));
    }
}
