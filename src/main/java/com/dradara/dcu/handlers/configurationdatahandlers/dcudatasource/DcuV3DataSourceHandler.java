package com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource;

import com.dradara.measurement.configurationdata.datasource.IDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;

/**
 * The handler of the data sources of DCU V3 units.
 */
public class DcuV3DataSourceHandler implements IDataSourceHandler {

    private final IDataSourceConfigurationHandler configurationHandler = new DcuDataSourceConfigurationHandler();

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
