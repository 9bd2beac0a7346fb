/*
 * Bundles the two handlers of the project data source: a channel handler built with the data log
 * flag, and a configuration handler that needs no settings. Both are created once per instance,
 * and the getters always return those same objects.
 */
package com.dradara.esra.handlers.configurationdatahandlers.projectdatasource;

import com.dradara.measurement.configurationdata.datasource.IDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IChannelHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;

/**
 * The handler of the project data source, whose channels are the signals of the project's
 * boards.
 */
public class ProjectDataSourceHandler implements IDataSourceHandler {

    /**
     * Created in the constructor because it needs the dlg flag.
     */
    private final ProjectDataSourceChannelHandler channelHandler;
    private final ProjectDataSourceConfigurationHandler configurationHandler = new ProjectDataSourceConfigurationHandler();

    /**
     * @param dlg whether the data source is that of a data log, with triggers
     */
    public ProjectDataSourceHandler(boolean dlg) {
        channelHandler = new ProjectDataSourceChannelHandler(dlg);
    }

    @Override
    public IChannelHandler getChannelHandler() {
        return channelHandler;
    }

    @Override
    public IDataSourceConfigurationHandler getDataSourceConfigurationHandler() {
        return configurationHandler;
    }
}
