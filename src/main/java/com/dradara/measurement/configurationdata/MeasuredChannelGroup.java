/*
 * Keeps the channels one connection records in a live list and derives views from it on each call:
 * the active channels, the distinct data sources, and whether an active channel comes from a given
 * data source class.
 */
package com.dradara.measurement.configurationdata;

import com.dradara.measurement.configurationdata.datasource.IDataSource;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The channels one connection of a measurement records.
 */
public class MeasuredChannelGroup {

    private final List<MeasuredChannel> measuredChannels = new ArrayList<MeasuredChannel>();

    public List<MeasuredChannel> getMeasuredChannels() {
        return measuredChannels;
    }

    public List<MeasuredChannel> getActiveMeasuredChannels() {
        // A new list on each call, so removing from it leaves the group unchanged; it is empty
        // when no channel is active.
        List<MeasuredChannel> active = new ArrayList<MeasuredChannel>();
        for (MeasuredChannel mc : measuredChannels) {
            if (mc.isActive()) {
                active.add(mc);
            }
        }
        return active;
    }

    /**
     * The data sources of the channels, each once, in channel order.
     */
    public Set<IDataSource> getDataSources() {
        // Repeats are dropped but first-seen order is kept: channels from sources A, B, A give {A,
        // B}.
        Set<IDataSource> dataSources = new LinkedHashSet<IDataSource>();
        for (MeasuredChannel mc : measuredChannels) {
            dataSources.add(mc.getDataSource());
        }
        return dataSources;
    }

    /**
     * True when an active channel comes from a data source of the given class.
     */
    public boolean getDSActiveMeasuredChannel(Class<? extends IDataSource> dataSourceClass) {
        for (MeasuredChannel mc : getActiveMeasuredChannels()) {
            // isInstance also matches subclasses, and a channel with a null data source never
            // matches.
            if (dataSourceClass.isInstance(mc.getDataSource())) {
                return true;
            }
        }
        return false;
    }
}
