/*
 * Immutable, time-stamped long measurement.
 */
package com.dradara.measurement.data;

import java.util.Date;

/**
 * A measured integer value.
 */
public class LongData extends DrawableData {

    private final long value;

    public LongData(long value, Date timeStamp) {
        super(timeStamp);
        this.value = value;
    }

    public long getLongValue() {
        return value;
    }

    @Override
    public double getValueAsDouble() {
        // Widening to double loses precision above 2^53, so very large values are drawn rounded.
        return value;
    }
}
