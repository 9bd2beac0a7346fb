/*
 * Registered for each data source class in DataSourceHandlerContainer. AbstractDataSourceHandler
 * is a base that returns null for the channel handler and holds a fixed configuration handler.
 */
package com.dradara.measurement.configurationdata.datasource;

import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;

/**
 * What a measurement knows about one kind of data source: the checks of its channels when
 * connections change (null when it needs none) and the handler that keeps it in step with
 * channel changes.
 */
public interface IDataSourceHandler {

    IChannelHandler getChannelHandler();

    IDataSourceConfigurationHandler getDataSourceConfigurationHandler();
}
