/*
 * Example: with factor 2 and offset 5, a raw 10 is shown as 25.
 */
package com.dradara.measurement.configurationdata.datasource;

/**
 * A channel whose raw value is shown as factor * raw + offset.
 */
public interface ITransformedChannel {

    double getFactor();

    void setFactor(double factor);

    double getOffset();

    void setOffset(double offset);
}
