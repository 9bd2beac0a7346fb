/*
 * Time-stamped gap marker. It extends Data directly, not DrawableData, so it has no plottable
 * value.
 */
package com.dradara.measurement.data;

import com.dradara.data.Data;

import java.util.Date;

/**
 * Marks a time at which a channel has no measured value.
 */
public class NoData extends Data {

    public NoData(Date timeStamp) {
        super(timeStamp);
    }
}
