package com.dradara.dgh03.handlers.configurationdatahandlers.dgh03;

import com.dradara.measurement.configurationdata.datasource.AbstractDataSourceHandler;

/**
 * The handler of DGH03 unit data sources. Their channels are the unit's inputs and refer to no
 * other channels, so channel changes leave them as they are.
 */
public class DGH03DataSourceHandler extends AbstractDataSourceHandler {
}
