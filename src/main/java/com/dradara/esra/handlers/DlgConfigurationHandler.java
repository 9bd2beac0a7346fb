/*
 * Reuses the measurement configuration handler unchanged, differing only in the name it passes up.
 * The no-argument constructor uses the name "DataLog".
 */
package com.dradara.esra.handlers;

import com.dradara.esra.handlers.configurationdatahandlers.EsraMeasurementConfigurationHandler;

/**
 * The configuration handler of data logs.
 */
public class DlgConfigurationHandler extends EsraMeasurementConfigurationHandler {

    public DlgConfigurationHandler() {
        this("DataLog");
    }

    public DlgConfigurationHandler(String name) {
        super(name);
    }
}
