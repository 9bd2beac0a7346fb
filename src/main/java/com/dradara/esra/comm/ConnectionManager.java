/*
 * Keeps the connections of the current device in an ordered list without duplicates, guarded by
 * locking on the list; callers always get copies, and subclasses supply init, which EsraComm calls
 * when communication starts.
 */
package com.dradara.esra.comm;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the connections of the current device. {@link EsraComm} calls {@link #init()} when
 * communication starts.
 */
public abstract class ConnectionManager {

    /**
     * The list is its own lock; every access below synchronizes on it.
     */
    private final List<AbstractConnection> connections = new ArrayList<AbstractConnection>();

    /**
     * Prepares the manager when communication starts.
     */
    protected abstract void init();

    public void addConnection(AbstractConnection connection) {
        synchronized (connections) {
            // A connection equal to one already held is not added again.
            if (!connections.contains(connection)) {
                connections.add(connection);
            }
        }
    }

    public void removeConnection(AbstractConnection connection) {
        synchronized (connections) {
            connections.remove(connection);
        }
    }

    /**
     * @return a copy of the list of connections, in the order they were added
     */
    public List<AbstractConnection> getAllConnections() {
        synchronized (connections) {
            return new ArrayList<AbstractConnection>(connections);
        }
    }

    /**
     * @return the connections whose device is of the given type
     */
    public List<AbstractConnection> getAllConnections(DEVICE_TYPE type) {
        List<AbstractConnection> result = new ArrayList<AbstractConnection>();
        // Filters a snapshot, so getDeviceType runs on each connection without the lock held.
        for (AbstractConnection c : getAllConnections()) {
            if (c.getDeviceType() == type) {
                result.add(c);
            }
        }
        return result;
    }

    public void clear() {
        synchronized (connections) {
            // Only forgets the connections; EsraComm.dropConnections disconnects each one before
            // calling this.
            connections.clear();
        }
    }
}
