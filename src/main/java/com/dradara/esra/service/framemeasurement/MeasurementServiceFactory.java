package com.dradara.esra.service.framemeasurement;

/**
 * The factory of the frame measurement services of ESRA measurements.
 */
public class MeasurementServiceFactory {
}
