/*
 * Collects, across all channel groups of a measurement configuration, the managed channels whose
 * data source is a DcuDataSource for a given DCU name. The sync handler uses the result to pair
 * those channels with project signals.
 */
package com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource;

import com.dradara.dcu.configurationdata.datasource.dcudatasource.DcuDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

/**
 * Finds the channels a configuration offers from a DCU. DCU channels refer to no other channels,
 * so channel changes leave them as they are.
 */
public class DcuDataSourceConfigurationHandler implements IDataSourceConfigurationHandler {

    /**
     * The channels of every channel group that come from a data source of the named DCU.
     */
    public List<ManagedChannel> getDcuManagedChannels(MeasurementConfigurationData mcd, String dcu) {
        // The result is a new list, so callers may change it without touching the groups' own
        // lists.
        List<ManagedChannel> channels = new ArrayList<ManagedChannel>();
        for (ChannelGroup chg : mcd.getChannelGroups()) {
            for (Entry<IDataSource, List<ManagedChannel>> entry : chg.getManagedChannels().entrySet()) {
                // Sources that are not DCUs are skipped and a null name matches nothing; matching
                // channels from several groups are all appended in group order, so duplicates are
                // kept.
                if (entry.getKey() instanceof DcuDataSource && dcu != null && dcu.equals(((DcuDataSource) entry.getKey()).getDcu())) {
                    channels.addAll(entry.getValue());
                }
            }
        }
        return channels;
    }
}
