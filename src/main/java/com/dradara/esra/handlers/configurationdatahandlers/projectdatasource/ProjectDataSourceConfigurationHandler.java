/*
 * Tells whether any channel group of a configuration offers a channel of a given project data
 * source. It walks the groups in order and stops at the first one whose list for that data source
 * is not empty.
 */
package com.dradara.esra.handlers.configurationdatahandlers.projectdatasource;

import com.dradara.esra.configurationdata.datasource.projectdatasource.ProjectDataSource;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.handlers.configurationdatahandlers.IDataSourceConfigurationHandler;
import com.dradara.measurement.property.MeasurementContainer;

/**
 * Keeps the project data source of a configuration in step; its channels refer to no other
 * channels, so channel changes leave them as they are.
 */
public class ProjectDataSourceConfigurationHandler implements IDataSourceConfigurationHandler {

    /**
     * True when a channel group of the configuration offers a channel of the data source, so the
     * configuration depends on the project it was made for.
     */
    public boolean hasManagedChannel(ProjectDataSource pds, MeasurementContainer mc) {
        for (ChannelGroup chg : mc.getMcd().getChannelGroups()) {
            // A group whose list for the data source is empty counts as not offering it.
            if (!chg.getManagedChannels(pds).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
