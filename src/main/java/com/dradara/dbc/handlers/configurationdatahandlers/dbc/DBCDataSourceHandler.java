package com.dradara.dbc.handlers.configurationdatahandlers.dbc;

import com.dradara.measurement.configurationdata.datasource.IDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;

/**
 * The handler of DBC file data sources, whose channels are the signals of the CAN messages the
 * file describes. They refer to no other channels, so channel changes leave them as they are.
 */
public class DBCDataSourceHandler implements IDataSourceHandler {

    private final IDataSourceConfigurationHandler configurationHandler = new IDataSourceConfigurationHandler() {
    };

    /**
     * The channels are checked by the connection that reads them; nothing is checked when
     * connections change.
     */
    @Override
    public IChannelHandler getChannelHandler() {
        return null;
    }

    @Override
    public IDataSourceConfigurationHandler getDataSourceConfigurationHandler() {
        return configurationHandler;
    }
}
