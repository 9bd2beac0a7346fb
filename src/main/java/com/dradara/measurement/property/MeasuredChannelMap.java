/*
 * Indexes the given channels by getId once, in the constructor.
 */
package com.dradara.measurement.property;

import com.dradara.measurement.configurationdata.MeasuredChannel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The measured channels of a measurement by their IDs.
 */
public class MeasuredChannelMap {

    private final Map<Integer, MeasuredChannel> channels = new LinkedHashMap<Integer, MeasuredChannel>();

    public MeasuredChannelMap(Collection<MeasuredChannel> measuredChannels) {
        for (MeasuredChannel measuredChannel : measuredChannels) {
            // A later channel with an ID already present replaces the earlier one but keeps its
            // first position in iteration order.
            channels.put(measuredChannel.getId(), measuredChannel);
        }
    }

    public Collection<MeasuredChannel> getChannels() {
        // A live view of the map's values, in insertion order.
        return channels.values();
    }
}
