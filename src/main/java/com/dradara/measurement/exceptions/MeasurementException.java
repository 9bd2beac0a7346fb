/*
 * Checked exception that carries only a message; this constructor chains no cause.
 */
package com.dradara.measurement.exceptions;

/**
 * A measurement configuration that cannot be built or run as it stands.
 */
public class MeasurementException extends Exception {

    public MeasurementException(String message) {
        super(message);
    }
}
