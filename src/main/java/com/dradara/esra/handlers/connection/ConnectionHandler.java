/*
 * Replaces the live connection handling of MeasurementConnectionHandler with no-ops for data logs.
 * Initializing or creating connections always yields a new, empty ConnectionContainer, whatever
 * map is given. Closing and disconnecting do nothing.
 */
package com.dradara.esra.handlers.connection;

import com.dradara.esra.winst.measurement.connection.MeasurementConnectionHandler;
import com.dradara.measurement.comm.IConnectionImpl;
import com.dradara.measurement.configurationdata.MeasuredChannelGroup;
import com.dradara.measurement.configurationdata.connection.Connection;
import com.dradara.measurement.handlers.connection.ConnectionContainer;

import java.util.Map;

/**
 * The connection handler of data logs: it manages the connections of the configuration like that
 * of measurements, but a data log is read from its files, so no live connection is made.
 */
public class ConnectionHandler extends MeasurementConnectionHandler {

    public ConnectionHandler() {
        super(false);
    }

    @Override
    public ConnectionContainer initConnections(Map<Connection, MeasuredChannelGroup> connections) {
        // Each call yields a fresh empty container, so no connection is ever opened that would
        // need closing.
        return new ConnectionContainer();
    }

    @Override
    public ConnectionContainer createConnections(Map<Connection, MeasuredChannelGroup> connections) {
        // Same as initConnections: no connection is created for any channel group in the map.
        return new ConnectionContainer();
    }

    /**
     * Nothing to close, since the containers handed out never hold connections.
     */
    @Override
    public void closeConnections(ConnectionContainer cc) {
    }

    @Override
    public void disconnect(IConnectionImpl conn) {
    }
}
