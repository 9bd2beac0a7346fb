package com.dradara.measurement.handlers.configurationdatahandlers.expression;

import com.dradara.measurement.configurationdata.datasource.IDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;

/**
 * The handler of the expression data source of a configuration.
 */
public class ExpressionDataSourceHandler implements IDataSourceHandler {

    private final MLSHandler mlsHandler;
    private final boolean editable;
    private final ExpressionDataSourceConfigurationHandler configurationHandler = new ExpressionDataSourceConfigurationHandler();

    /**
     * @param editable whether the user may add and change expressions
     */
    public ExpressionDataSourceHandler(MLSHandler mlsHandler, boolean editable) {
        this.mlsHandler = mlsHandler;
        this.editable = editable;
    }

    /**
     * Expressions are computed on this computer and need no connection, so there is nothing to
     * check when connections change.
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
