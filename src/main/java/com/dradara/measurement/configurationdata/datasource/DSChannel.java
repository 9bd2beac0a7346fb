/*
 * Base for data source channels whose five values are set once in the constructor and never
 * change; toString gives the name, so a channel prints as its name.
 */
package com.dradara.measurement.configurationdata.datasource;

/**
 * A channel of a data source with its identity, name, unit and value type.
 */
public abstract class DSChannel implements IDSChannel {

    private final int id;
    private final String name;
    private final String unit;
    /**
     * One of the type codes listed on IDSChannel; the constructor stores it without checking.
     */
    private final int channelType;
    private final IDataSource dataSource;

    protected DSChannel(int id, String name, String unit, int channelType, IDataSource dataSource) {
        this.id = id;
        this.name = name;
        this.unit = unit;
        this.channelType = channelType;
        // May be null, a case MeasuredChannelWrapper handles when building a path.
        this.dataSource = dataSource;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public int getChannelType() {
        return channelType;
    }

    @Override
    public IDataSource getDataSource() {
        return dataSource;
    }

    @Override
    public String toString() {
        return name;
    }
}
