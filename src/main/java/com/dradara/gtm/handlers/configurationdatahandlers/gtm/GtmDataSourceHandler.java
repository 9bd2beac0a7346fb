package com.dradara.gtm.handlers.configurationdatahandlers.gtm;

import com.dradara.measurement.configurationdata.datasource.AbstractDataSourceHandler;

/**
 * The handler of GTM file data sources, whose channels are the columns of the file. They refer to
 * no other channels, so channel changes leave them as they are.
 */
public class GtmDataSourceHandler extends AbstractDataSourceHandler {
}
