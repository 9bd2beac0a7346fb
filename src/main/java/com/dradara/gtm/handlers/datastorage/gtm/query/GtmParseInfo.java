/*
 * Immutable description of how to read one measured channel from a parsed GTM line: its position
 * in the value array, the value type reported to the chart, and the transformation that
 * GtmDataProvider applies to double values only.
 */
package com.dradara.gtm.handlers.datastorage.gtm.query;

import com.dradara.util.ui.chart.data.Value;

import java.util.function.DoubleUnaryOperator;

/**
 * Where a measured channel's value stands in a gtm data line, its value type and the
 * transformation applied to the raw value.
 */
public class GtmParseInfo {

    private final int index;
    private final Value.TYPE type;
    private final DoubleUnaryOperator transformer;

    public GtmParseInfo(int index, Value.TYPE type, DoubleUnaryOperator transformer) {
        this.index = index;
        this.type = type;
        this.transformer = transformer;
    }

    public int getIndex() {
        return index;
    }

    public Value.TYPE getType() {
        return type;
    }

    public DoubleUnaryOperator getTransformer() {
        return transformer;
    }
}
