/*
 * Turns the selected channels of all channel groups on one connection into a single group of
 * measured channels. A set keeps each data source channel to one measured channel. Each new
 * measured channel gets an id from the configuration's id provider and is registered under it. The
 * result replaces whatever group was stored for that connection.
 */
package com.dradara.esra.handlers;

import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.handlers.ChannelGroupHandler;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.MeasurementIDProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the measured channels of an ESRA connection: a unit sends each channel once per cycle,
 * so a channel selected in several channel groups of the connection is measured once.
 */
public class EsraChannelGroupHandler extends ChannelGroupHandler {

    @Override
    public void addMeasuredChannelGroup(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc, Connection connection) {
        MeasuredChannelGroup mcg = new MeasuredChannelGroup();
        MeasurementIDProvider idProvider = mcd.getMeasurementIdProvider();
        // Duplicates are judged by the channels' equals and hashCode.
        Set<IDSChannel> measured = new HashSet<IDSChannel>();
        List<ChannelGroup> groups = mcd.getConnectionToChannelGroups().get(connection);
        // A connection without groups still gets an empty measured group, put in at the end.
        if (groups != null) {
            for (ChannelGroup chg : groups) {
                for (List<ManagedChannel> channels : chg.getManagedChannels().values()) {
                    for (ManagedChannel managed : channels) {
                        // Checking the selection first means an unselected entry never claims the
                        // channel; add returns false for a repeat, so channel X selected in groups
                        // G1 and G2 is measured once, with the id from G1.
                        if (managed.isSelected() && measured.add(managed.getChannel())) {
                            // Ids are taken only for new channels, so repeats use up no ids.
                            int id = idProvider.newId();
                            MeasuredChannel channel = new MeasuredChannel(id, managed.getChannel());
                            idProvider.register(id, channel);
                            mcg.getMeasuredChannels().add(channel);
                        }
                    }
                }
            }
        }
        // Replaces any earlier measured group for this connection.
        mcd.getMeasuredChannelGroups().put(connection, mcg);
    }
}
