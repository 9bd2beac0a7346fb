/*
 * Gives the base handler its own new DcuDataSourceConfigurationHandler, just as the TCH handler
 * does.
 */
package com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource;

import com.dradara.measurement.configurationdata.datasource.AbstractDataSourceHandler;

/**
 * The handler of the data sources of DCU V3 units.
 */
public class DcuV3DataSourceHandler extends AbstractDataSourceHandler {

    public DcuV3DataSourceHandler() {
        super(new DcuDataSourceConfigurationHandler());
    }
}
