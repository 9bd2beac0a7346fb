/*
 * Adapts a measured channel to IDisplayableChannel so that plots can show it. The path is built
 * anew on each call from the channel's current data source and name.
 */
package com.dradara.measurement.configurationdata;

import com.dradara.measurement.configurationdata.datasource.IDSChannel;

/**
 * A measured channel offered for display; its path is its data source's name and its own name.
 */
public class MeasuredChannelWrapper implements IDisplayableChannel {

    private final MeasuredChannel measuredChannel;

    public MeasuredChannelWrapper(MeasuredChannel measuredChannel) {
        this.measuredChannel = measuredChannel;
    }

    public MeasuredChannel getMeasuredChannel() {
        return measuredChannel;
    }

    @Override
    public IDSChannel getChannel() {
        return measuredChannel.getChannel();
    }

    @Override
    public String[] getOriginalPath() {
        IDSChannel channel = measuredChannel.getChannel();
        // A channel without a data source gets an empty first element, so the path always has
        // exactly two elements.
        String dataSource = channel.getDataSource() == null ? "" : channel.getDataSource().getName();
        return new String[]{dataSource, channel.getName()};
    }
}
