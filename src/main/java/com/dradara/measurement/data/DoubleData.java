/*
 * Immutable, time-stamped double measurement. Its drawable value is the stored number unchanged,
 * including NaN or infinities.
 */
package com.dradara.measurement.data;

import java.util.Date;

/**
 * A measured floating point value.
 */
public class DoubleData extends DrawableData {

    private final double value;

    public DoubleData(double value, Date timeStamp) {
        super(timeStamp);
        this.value = value;
    }

    public double getDoubleValue() {
        return value;
    }

    @Override
    public double getValueAsDouble() {
        return value;
    }
}
