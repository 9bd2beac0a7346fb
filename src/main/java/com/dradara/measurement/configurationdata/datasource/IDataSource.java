/*
 * Every data source has an ID and a name; ExpressionDataSource is one implementation.
 */
package com.dradara.measurement.configurationdata.datasource;

/**
 * A source of channels in a measurement configuration: the project, a DBC file, a GTM file, an
 * SU06A or DGH03 unit, a DCU, or the expressions of the configuration.
 */
public interface IDataSource {

    int getId();

    String getName();
}
