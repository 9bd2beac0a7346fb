/*
 * Adds a mutable factor and offset to an otherwise fixed channel; isTransform reports whether they
 * differ from the pair 1 and 0.
 */
package com.dradara.measurement.configurationdata.datasource;

/**
 * A data source channel with a linear transformation of its raw value. Without a transformation
 * the factor is 1 and the offset 0.
 */
public abstract class TransformedDSChannel extends DSChannel implements ITransformedChannel {

    private double factor = 1d;
    private double offset = 0d;

    protected TransformedDSChannel(int id, String name, String unit, int channelType, IDataSource dataSource) {
        super(id, name, unit, channelType, dataSource);
    }

    /**
     * True when the transformation changes the raw value.
     */
    public boolean isTransform() {
        // Compares exactly, so a factor of 1.0000001 already counts as a transformation, while
        // factor 1 with offset 0 gives false.
        return factor != 1d || offset != 0d;
    }

    @Override
    public double getFactor() {
        return factor;
    }

    @Override
    public void setFactor(double factor) {
        this.factor = factor;
    }

    @Override
    public double getOffset() {
        return offset;
    }

    @Override
    public void setOffset(double offset) {
        this.offset = offset;
    }
}
