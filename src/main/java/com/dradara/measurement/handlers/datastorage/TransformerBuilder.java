/*
 * Turns a channel into a DoubleUnaryOperator: a linear map for transformed channels and the
 * identity for all others.
 */
package com.dradara.measurement.handlers.datastorage;

import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.measurement.configurationdata.datasource.ITransformedChannel;

import java.util.function.DoubleUnaryOperator;

/**
 * Builds the function that turns a channel's stored raw value into its shown value.
 */
public class TransformerBuilder {

    /**
     * factor * raw + offset for a transformed channel, the raw value itself for any other. The
     * factor and offset are taken now, so a later change needs a new transformer.
     */
    public DoubleUnaryOperator build(IDSChannel channel) {
        if (channel instanceof ITransformedChannel) {
            final double factor = ((ITransformedChannel) channel).getFactor();
            final double offset = ((ITransformedChannel) channel).getOffset();
            // E.g. factor 2 and offset 1 map raw 3 to 7; the lambda captures the two local values,
            // not the channel.
            return raw -> factor * raw + offset;
        }
        // A null channel also gets the identity, since instanceof is false for null.
        return DoubleUnaryOperator.identity();
    }
}
