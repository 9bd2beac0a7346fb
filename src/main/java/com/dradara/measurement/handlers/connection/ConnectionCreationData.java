/*
 * Mutable pair of a live connection and a flag saying whether it was made anew, filled through
 * setters; before they are called, the connection is null and the flag false.
 */
package com.dradara.measurement.handlers.connection;

import com.dradara.measurement.comm.IConnectionImpl;

/**
 * The live connection found or made for a connection of a measurement configuration, and whether
 * it was made anew (and so is to be closed with the measurement).
 */
public class ConnectionCreationData {

    private IConnectionImpl connection;

    private boolean newlyCreated;

    public IConnectionImpl getConnection() {
        return connection;
    }

    public void setConnection(IConnectionImpl connection) {
        this.connection = connection;
    }

    public boolean isNewlyCreated() {
        return newlyCreated;
    }

    public void setNewlyCreated(boolean newlyCreated) {
        this.newlyCreated = newlyCreated;
    }
}
