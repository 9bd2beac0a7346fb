package com.dradara.measurement.handlers.datastorage;

/**
 * A database of measured values that a data base handler created for a measurement container.
 */
public interface IMeasurementDB {
}
