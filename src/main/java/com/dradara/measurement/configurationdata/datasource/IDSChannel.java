/*
 * Implemented by DSChannel; getDataSource may return null, which callers building paths must
 * handle.
 */
package com.dradara.measurement.configurationdata.datasource;

/**
 * A channel of a data source. The channel type tells how a value is stored: 0 a 32-bit integer,
 * 1 a double, 2 and 3 a boolean, 4 no value, 5 a 64-bit integer.
 */
public interface IDSChannel {

    int getId();

    String getName();

    String getUnit();

    int getChannelType();

    IDataSource getDataSource();
}
