/*
 * Contract for connection management in two groups. Run-time methods turn configuration
 * connections, each mapped to its measured channel group, into a ConnectionContainer of live
 * connections, and later close or disconnect them. Configuration methods create, update, add,
 * remove, clear, activate and deactivate the Connection entries of a MeasurementConfigurationData.
 * Name and type duplicates surface as checked exceptions on the create, update and activate
 * methods.
 */
package com.dradara.measurement.handlers.connection;

import com.dradara.measurement.comm.IConnectionImpl;
import com.dradara.measurement.configurationdata.IConnectionDescriptor;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.exceptions.MeasurementException;
import com.dradara.measurement.handlers.ChannelGroupHandler;
import com.dradara.measurement.handlers.MeasurementConfigurationController;
import com.dradara.measurement.handlers.configurationdatahandlers.DuplicateConnectionNameException;
import com.dradara.measurement.handlers.configurationdatahandlers.DuplicateConnectionTypeException;
import com.dradara.measurement.handlers.configurationdatahandlers.NoDeviceDriverException;
import com.dradara.measurement.handlers.configurationdatahandlers.NotSupportedConnectionTypeException;

import java.util.Map;

/**
 * Manages the connections of a measurement configuration and the live connections behind them.
 */
public interface IConnectionHandler {

    /**
     * Makes the live connections for a measurement run and checks them.
     */
    ConnectionContainer initConnections(Map<Connection, MeasuredChannelGroup> connections)
            throws DuplicateConnectionTypeException, NotSupportedConnectionTypeException, NoDeviceDriverException;

    /**
     * Finds or makes the live connection of each connection.
     */
    ConnectionContainer createConnections(Map<Connection, MeasuredChannelGroup> connections)
            throws NoDeviceDriverException, NotSupportedConnectionTypeException;

    /**
     * Closes the live connections made for a run.
     */
    void closeConnections(ConnectionContainer cc);

    /**
     * Takes a live connection rather than a configuration Connection.
     */
    void disconnect(IConnectionImpl conn);

    /**
     * Besides a duplicate name or type, it may fail with a general MeasurementException, as
     * activateConnection may.
     */
    void updateConnection(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc,
            Connection connection, String name, IConnectionDescriptor descriptor)
            throws DuplicateConnectionNameException, DuplicateConnectionTypeException, MeasurementException;

    /**
     * Returns the new Connection; its only checked failures are a duplicate name or type.
     */
    Connection createConnection(MeasurementConfigurationData mcd, String name, IConnectionDescriptor descriptor)
            throws DuplicateConnectionNameException, DuplicateConnectionTypeException;

    void removeConnection(MeasurementConfigurationData mcd, MeasurementConfigurationController mcc,
            Connection connection);

    void clearConnections(MeasurementConfigurationData mcd);

    void addConnection(MeasurementConfigurationData mcd, Connection connection);

    /**
     * Activation and deactivation take the channel group handler and the controller as well as the
     * configuration; only activation declares checked failures.
     */
    void activateConnection(ChannelGroupHandler chgHandler, MeasurementConfigurationData mcd,
            MeasurementConfigurationController mcc, Connection conn)
            throws DuplicateConnectionNameException, DuplicateConnectionTypeException, MeasurementException;

    void deactivateConnection(ChannelGroupHandler chgHandler, MeasurementConfigurationData mcd,
            MeasurementConfigurationController mcc, Connection conn);
}
