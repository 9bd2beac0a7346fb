package com.dradara.measurement.handlers;

/**
 * A file that is no measurement configuration or data file of a supported type.
 */
public class NotSupportedMeasurementConfigurationFile extends Exception {

    public NotSupportedMeasurementConfigurationFile(String message) {
        super(message);
    }
}
