package com.dradara.esra.service.framemeasurement.service;

/**
 * A channel measured from an SU06A unit.
 */
public interface ISU06AChannel {
}
