/*
 * Reuses EsraMeasurementConfigurationHandler unchanged and only sets the string argument of its
 * constructor to "Measurement".
 */
package com.dradara.encrypted;

import com.dradara.esra.handlers.configurationdatahandlers.EsraMeasurementConfigurationHandler;

/**
 * Configuration handler of measurements, as the data log one is of data logs.
 */
public class DefaultMeasurementConfigurationHandler extends EsraMeasurementConfigurationHandler {

    public DefaultMeasurementConfigurationHandler() {
        super("Measurement");
    }
}
