/*
 * Implementations build a fresh configuration from the properties, can reach the controller's
 * other handlers, and throw ConfigurationException when no configuration can be built.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.property.MeasurementProperties;

/**
 * Creates the configuration of a new measurement with the default data sources of its kind.
 */
public interface IMeasurementConfigurationHandler {

    MeasurementConfigurationData createNewMeasurementConfigurationData(MeasurementProperties mp, MeasurementConfigurationController mcc)
            throws ConfigurationException;
}
