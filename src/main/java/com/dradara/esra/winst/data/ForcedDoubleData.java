/*
 * Carries one double value that was forced on a unit, as a Data object for recording.
 */
package com.dradara.esra.winst.data;

import com.dradara.data.Data;

/**
 * A value forced on a unit.
 */
public class ForcedDoubleData extends Data {

    private final double value;

    public ForcedDoubleData(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
