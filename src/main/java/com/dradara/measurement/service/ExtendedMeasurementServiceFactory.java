package com.dradara.measurement.service;

import com.dradara.esra.service.framemeasurement.MeasurementServiceFactory;

/**
 * The service factory of a measurement: the frame measurement services of the default factory.
 */
public class ExtendedMeasurementServiceFactory {

    private final MeasurementServiceFactory defaultFactory;

    public ExtendedMeasurementServiceFactory(MeasurementServiceFactory defaultFactory) {
        this.defaultFactory = defaultFactory;
    }
}
