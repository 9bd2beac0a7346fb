/*
 * Carries one double value read from a unit, as a Data object for recording.
 */
package com.dradara.esra.winst.data;

import com.dradara.data.Data;

/**
 * A value read from a unit.
 */
public class ReadDoubleData extends Data {

    private final double value;

    public ReadDoubleData(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
