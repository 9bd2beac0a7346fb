/*
 * Flattens a configuration's channel groups and measured channel groups into new lists, and
 * deselects managed channels by finding the measured channels that hold the very same channel
 * object. It keeps no state, so DisplayConfigurationHandler creates a fresh instance whenever it
 * needs one. The returned lists are new on every call, but the channels in them are the
 * configuration's own objects.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.MeasurementConfigurationController;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Finds and changes the channels of a configuration: the channels its channel groups offer and
 * the channels its connections measure.
 */
public class ChannelHandler {

    /**
     * Each group holds its managed channels in a map of lists; the values are appended in the
     * map's iteration order, and a channel that sits in two lists appears twice.
     */
    public List<ManagedChannel> getAllManagedChannels(MeasurementConfigurationData mcd) {
        List<ManagedChannel> all = new ArrayList<ManagedChannel>();
        for (ChannelGroup chg : mcd.getChannelGroups()) {
            for (List<ManagedChannel> channels : chg.getManagedChannels().values()) {
                all.addAll(channels);
            }
        }
        return all;
    }

    /**
     * The measured channels of every connection, active or not.
     */
    public List<MeasuredChannel> getAllMeasuredChannels(MeasurementConfigurationData mcd) {
        List<MeasuredChannel> all = new ArrayList<MeasuredChannel>();
        for (MeasuredChannelGroup mcg : mcd.getMeasuredChannelGroups().values()) {
            all.addAll(mcg.getMeasuredChannels());
        }
        return all;
    }

    /**
     * The measured channels that are recorded, those not deselected.
     */
    public List<MeasuredChannel> collectMeasuredChannels(MeasurementConfigurationData mcd) {
        List<MeasuredChannel> active = new ArrayList<MeasuredChannel>();
        for (MeasuredChannelGroup mcg : mcd.getMeasuredChannelGroups().values()) {
            active.addAll(mcg.getActiveMeasuredChannels());
        }
        return active;
    }

    /**
     * Deselects the channels of the group as the user would by hand, so that automatic selections
     * keep them out, and stops recording their measured channels.
     */
    public void deselectChannelsForMeasurement(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc,
            ChannelGroup chg, Set<ManagedChannel> channels) {
        // An empty set changes nothing; each channel is marked deselected and marked as chosen by
        // hand.
        for (ManagedChannel managed : channels) {
            managed.setSelected(false);
            managed.setSelectedByHand(true);
            // The measured list is rebuilt for every managed channel: 3 channels against 100
            // measured channels gives 3 rebuilds and 300 comparisons.
            for (MeasuredChannel measured : getAllMeasuredChannels(mcd)) {
                // Matching is by reference, so a measured channel that holds an equal but separate
                // channel object stays active.
                if (measured.getChannel() == managed.getChannel()) {
                    measured.setActive(false);
                }
            }
        }
    }
}
