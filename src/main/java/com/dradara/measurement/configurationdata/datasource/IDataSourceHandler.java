package com.dradara.measurement.configurationdata.datasource;

import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;

/**
 * What a measurement knows about one kind of data source; the channel handler is null for a data
 * source whose channels need no connection checks.
 */
public interface IDataSourceHandler {

    IChannelHandler getChannelHandler();
}
