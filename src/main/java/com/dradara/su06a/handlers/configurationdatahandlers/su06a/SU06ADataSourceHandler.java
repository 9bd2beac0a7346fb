package com.dradara.su06a.handlers.configurationdatahandlers.su06a;

import com.dradara.measurement.configurationdata.datasource.IDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;

/**
 * The handler of SU06A unit data sources. The unit's outputs are driven by expressions of the
 * configuration, named through the MLS handler; the inputs refer to no other channels.
 */
public class SU06ADataSourceHandler implements IDataSourceHandler {

    private final IDataSourceConfigurationHandler configurationHandler = new IDataSourceConfigurationHandler() {
    };
    private final MLSHandler mlsHandler;

    public SU06ADataSourceHandler(MLSHandler mlsHandler) {
        this.mlsHandler = mlsHandler;
    }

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
