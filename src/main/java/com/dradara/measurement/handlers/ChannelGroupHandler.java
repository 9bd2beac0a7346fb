/*
 * Turns a connection's channel groups into one measured channel group, stored in the configuration
 * under that connection, or removes that entry again. The configuration's ID provider hands out
 * each measured channel's ID and records the channel under it. Adding walks every group, then
 * every list of managed channels, then every channel.
 */
package com.dradara.measurement.handlers;

import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementIDProvider;

import java.util.List;

/**
 * Builds and drops the measured channels of a connection when it is activated or deactivated.
 */
public class ChannelGroupHandler {

    /**
     * Every selected channel of the connection's channel groups becomes a measured channel with a
     * new ID of the configuration.
     */
    public void addMeasuredChannelGroup(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc, Connection connection) {
        MeasuredChannelGroup mcg = new MeasuredChannelGroup();
        MeasurementIDProvider idProvider = mcd.getMeasurementIdProvider();
        // A connection with no entry in the map gives null. The null check skips the loops, but an
        // empty measured group is still stored below.
        List<ChannelGroup> groups = mcd.getConnectionToChannelGroups().get(connection);
        if (groups != null) {
            // For example, two groups with 3 and 2 selected channels produce one measured group of
            // 5 channels with 5 new IDs.
            for (ChannelGroup chg : groups) {
                for (List<ManagedChannel> channels : chg.getManagedChannels().values()) {
                    for (ManagedChannel managed : channels) {
                        // Only selected channels are measured; unselected ones never draw an ID.
                        if (managed.isSelected()) {
                            // The ID is drawn first because the channel is built with it. It is
                            // registered afterwards so the provider can map the ID back to this
                            // channel.
                            int id = idProvider.newId();
                            MeasuredChannel measured = new MeasuredChannel(id, managed.getChannel());
                            idProvider.register(id, measured);
                            mcg.getMeasuredChannels().add(measured);
                        }
                    }
                }
            }
        }
        // put replaces any earlier group stored for the same connection.
        mcd.getMeasuredChannelGroups().put(connection, mcg);
    }

    public void removeMeasuredChannelGroup(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc, Connection connection) {
        // Only the map entry is dropped; this method does not touch the ID provider.
        mcd.getMeasuredChannelGroups().remove(connection);
    }
}
