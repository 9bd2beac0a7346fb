/*
 * Immutable, time-stamped boolean measurement. It also keeps the raw boolean for callers that need
 * it rather than the drawn number.
 */
package com.dradara.measurement.data;

import java.util.Date;

/**
 * A measured boolean value; drawn as 1 for true and 0 for false.
 */
public class BooleanData extends DrawableData {

    private final boolean value;

    public BooleanData(boolean value, Date timeStamp) {
        super(timeStamp);
        this.value = value;
    }

    public boolean getBooleanValue() {
        return value;
    }

    @Override
    public double getValueAsDouble() {
        return value ? 1d : 0d;
    }
}
