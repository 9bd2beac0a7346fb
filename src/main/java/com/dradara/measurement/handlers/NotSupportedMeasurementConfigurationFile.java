/*
 * An IOException subclass, so the IOException handlers around the read methods that declare it
 * also catch it.
 */
package com.dradara.measurement.handlers;

import java.io.IOException;

/**
 * A file that is no measurement configuration or data file of a supported type.
 */
public class NotSupportedMeasurementConfigurationFile extends IOException {

    public NotSupportedMeasurementConfigurationFile(String message) {
        super(message);
    }
}
