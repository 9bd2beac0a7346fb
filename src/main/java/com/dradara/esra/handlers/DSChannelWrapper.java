/*
 * Lets a data source channel that is not measured be shown like a displayable channel. It keeps
 * the channel and builds its path as the data source's name followed by the channel's own name.
 */
package com.dradara.esra.handlers;

import com.dradara.measurement.configurationdata.IDisplayableChannel;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;

/**
 * A data source channel offered for display without being measured, such as a data log trigger;
 * its path is its data source's name and its own name.
 */
public class DSChannelWrapper implements IDisplayableChannel {

    private final IDSChannel channel;

    public DSChannelWrapper(IDSChannel channel) {
        this.channel = channel;
    }

    @Override
    public IDSChannel getChannel() {
        return channel;
    }

    @Override
    public String[] getOriginalPath() {
        // A missing data source gives an empty first entry, so the path always has two entries;
        // for data source "A" and channel "T" it is {"A", "T"}.
        String dataSource = channel.getDataSource() == null ? "" : channel.getDataSource().getName();
        return new String[]{dataSource, channel.getName()};
    }
}
