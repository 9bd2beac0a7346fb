/*
 * Names a MeasurementConfigurationHandler after an ESRA measurement kind. Every configuration it
 * creates carries the given name, and all other behaviour is inherited.
 */
package com.dradara.esra.handlers.configurationdatahandlers;

/**
 * The configuration handler of an ESRA measurement kind, named by the kind.
 */
public class EsraMeasurementConfigurationHandler extends MeasurementConfigurationHandler {

    /**
     * @param name the name of new configurations, such as "Measurement" or "DataLog"
     */
    public EsraMeasurementConfigurationHandler(String name) {
        super(name);
    }
}
