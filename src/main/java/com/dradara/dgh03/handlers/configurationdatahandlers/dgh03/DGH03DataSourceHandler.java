package com.dradara.dgh03.handlers.configurationdatahandlers.dgh03;

import com.dradara.measurement.configurationdata.datasource.IDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;

/**
 * The handler of DGH03 unit data sources. Their channels are the unit's inputs and refer to no
 * other channels, so channel changes leave them as they are.
 */
public class DGH03DataSourceHandler implements IDataSourceHandler {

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
