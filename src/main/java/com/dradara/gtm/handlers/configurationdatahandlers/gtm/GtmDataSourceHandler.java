package com.dradara.gtm.handlers.configurationdatahandlers.gtm;

import com.dradara.measurement.configurationdata.datasource.IDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;

/**
 * The handler of GTM file data sources, whose channels are the columns of the file. They refer to
 * no other channels, so channel changes leave them as they are.
 */
public class GtmDataSourceHandler implements IDataSourceHandler {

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
