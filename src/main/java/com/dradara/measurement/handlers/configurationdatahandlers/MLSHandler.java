/*
 * Holds a data source handler container and a channel handler given at construction, and turns a
 * channel into the label a measurement shows.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.measurement.configurationdata.datasource.DataSourceHandlerContainer;
import com.dradara.measurement.configurationdata.datasource.IDSChannel;

/**
 * Names of channels as a measurement shows them, for the data sources of its handler container.
 */
public class MLSHandler {

    private final DataSourceHandlerContainer dataSourceHandlerContainer;
    private final ChannelHandler channelHandler;

    public MLSHandler(DataSourceHandlerContainer dataSourceHandlerContainer, ChannelHandler channelHandler) {
        this.dataSourceHandlerContainer = dataSourceHandlerContainer;
        this.channelHandler = channelHandler;
    }

    /**
     * The name of the channel, or its ID in brackets when it has none.
     */
    public String getChannelName(IDSChannel channel) {
        String name = channel.getName();
        // "Temp" stays "Temp"; a null or empty name with ID 7 gives "[7]"; a name made only of
        // spaces is kept as it is.
        return name == null || name.isEmpty() ? "[" + channel.getId() + "]" : name;
    }
}
