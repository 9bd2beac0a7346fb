/*
 * Holds, for each data source, the managed channels a connection measures. Callers fill the live
 * map returned by the first getter and query it by data source.
 */
package com.dradara.measurement.configurationdata;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The channels a connection measures, by data source, in the order the data sources were added.
 */
public class ChannelGroup {

    private final Map<IDataSource, List<ManagedChannel>> managedChannels = new LinkedHashMap<IDataSource, List<ManagedChannel>>();

    public Map<IDataSource, List<ManagedChannel>> getManagedChannels() {
        return managedChannels;
    }

    /**
     * The channels of the data source in this group; an empty list for a data source the group
     * does not hold.
     */
    public List<ManagedChannel> getManagedChannels(IDataSource ds) {
        // The empty list is new on each call and never stored, so adding to it leaves the group
        // unchanged; only lists already in the map are live.
        List<ManagedChannel> channels = managedChannels.get(ds);
        return channels == null ? new ArrayList<ManagedChannel>() : channels;
    }

    public boolean containsDataSource(IDataSource ds) {
        return managedChannels.containsKey(ds);
    }
}
