/*
 * Abstract base for plottable measurements: each subclass stores its own typed value and converts
 * it to a double for drawing.
 */
package com.dradara.measurement.data;

import com.dradara.data.Data;

import java.util.Date;

/**
 * A measured value that can be drawn in a curve: it has a numeric value.
 */
public abstract class DrawableData extends Data {

    protected DrawableData(Date timeStamp) {
        super(timeStamp);
    }

    public abstract double getValueAsDouble();
}
