/*
 * Gives the base handler its own new DcuDataSourceConfigurationHandler at construction.
 */
package com.dradara.dcu.handlers.configurationdatahandlers.dcudatasource;

import com.dradara.measurement.configurationdata.datasource.AbstractDataSourceHandler;

/**
 * The handler of the data sources of DCUs read over terminal channels (DCU TCH).
 */
public class DcuTchDataSourceHandler extends AbstractDataSourceHandler {

    public DcuTchDataSourceHandler() {
        super(new DcuDataSourceConfigurationHandler());
    }
}
