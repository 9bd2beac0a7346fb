/*
 * Base for data source handlers. It returns null for the channel handler and returns the
 * configuration handler it was given, or, with the no-argument constructor, an anonymous
 * IDataSourceConfigurationHandler that overrides nothing.
 */
package com.dradara.measurement.configurationdata.datasource;

import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;

/**
 * A data source handler whose channels need no check when connections change, with the handler
 * that keeps its data sources in step with channel changes.
 */
public abstract class AbstractDataSourceHandler implements IDataSourceHandler {

    /**
     * Fixed at construction; subclasses that must react to channel changes pass their own handler
     * to the second constructor.
     */
    private final IDataSourceConfigurationHandler configurationHandler;

    /**
     * For data sources whose channels refer to no other channels: channel changes leave them as
     * they are.
     */
    protected AbstractDataSourceHandler() {
        this(new IDataSourceConfigurationHandler() {
        });
    }

    protected AbstractDataSourceHandler(IDataSourceConfigurationHandler configurationHandler) {
        this.configurationHandler = configurationHandler;
    }

    /**
     * The channels are checked by the connection that reads them; nothing is checked when
     * connections change.
     */
    @Override
    public IChannelHandler getChannelHandler() {
        // Subclasses whose channels need checking override this method.
        return null;
    }

    @Override
    public IDataSourceConfigurationHandler getDataSourceConfigurationHandler() {
        return configurationHandler;
    }
}
