package com.dradara.dbc.handlers.configurationdatahandlers.dbc;

import com.dradara.measurement.configurationdata.datasource.AbstractDataSourceHandler;

/**
 * The handler of DBC file data sources, whose channels are the signals of the CAN messages the
 * file describes. They refer to no other channels, so channel changes leave them as they are.
 */
public class DBCDataSourceHandler extends AbstractDataSourceHandler {
}
