/*
 * Implementations stop a connection change by throwing MeasurementException; returning normally
 * lets the caller go on.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.configurationdata.datasource.IDataSource;
import com.dradara.measurement.exceptions.MeasurementException;
import com.dradara.measurement.handlers.MeasurementConfigurationController;

/**
 * The checks a data source makes when connections of a configuration change: it throws when its
 * channels cannot be measured over the connection.
 */
public interface IChannelHandler {

    /**
     * Checks whether the connection can be activated in this configuration.
     */
    void checkActivateConnection(MeasurementConfigurationData mcd, Connection connection) throws MeasurementException;

    /**
     * Checks adding the connection to the channel group for the data source ds.
     */
    void checkAddConnectionToChg(ChannelGroup chg, MeasurementConfigurationData mcd, Connection connection, IDataSource ds)
            throws MeasurementException;

    /**
     * Receives the old name together with the connection and the controller; unlike the two
     * checks, it applies the rename for ds.
     */
    void applyConnectionRename(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc, Connection connection,
            String oldName, IDataSource ds) throws MeasurementException;
}
