/*
 * Keeps the MLSHandler it is given for the lifetime of the handler; all other behaviour comes from
 * AbstractDataSourceHandler.
 */
package com.dradara.su06a.handlers.configurationdatahandlers.su06a;

import com.dradara.measurement.configurationdata.datasource.AbstractDataSourceHandler;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;

/**
 * The handler of SU06A unit data sources. The unit's outputs are driven by expressions of the
 * configuration, named through the MLS handler; the inputs refer to no other channels.
 */
public class SU06ADataSourceHandler extends AbstractDataSourceHandler {

    /**
     * Fixed at construction; null is not rejected.
     */
    private final MLSHandler mlsHandler;

    public SU06ADataSourceHandler(MLSHandler mlsHandler) {
        this.mlsHandler = mlsHandler;
    }
}
