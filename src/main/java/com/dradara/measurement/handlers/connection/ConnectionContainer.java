/*
 * Maps configuration connections to live connections in insertion order, with a separate set of
 * those marked as created for the run. addConnectionImpl sets both the mapping and the mark,
 * removeConnectionImpl drops entries by their live connection, and isCreated reads the mark.
 */
package com.dradara.measurement.handlers.connection;

import com.dradara.measurement.comm.IConnectionImpl;
import com.dradara.measurement.configurationdata.connection.Connection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live connections of a measurement run, by the connection of the configuration they serve,
 * with those that were made for this run (and are closed with it).
 */
public class ConnectionContainer {

    /**
     * Adding a connection again replaces its live connection but keeps its first position, as
     * LinkedHashMap does.
     */
    private final Map<Connection, IConnectionImpl> impls = new LinkedHashMap<Connection, IConnectionImpl>();

    /**
     * Always a subset of the keys of impls, because both collections gain and lose a connection
     * together.
     */
    private final Set<Connection> created = new HashSet<Connection>();

    public void addConnectionImpl(Connection connection, IConnectionImpl impl, boolean isCreated) {
        impls.put(connection, impl);
        if (isCreated) {
            created.add(connection);
        } else {
            // Adding a connection again as not created clears any earlier mark.
            created.remove(connection);
        }
    }

    /**
     * Drops every entry that holds the given live connection.
     */
    public void removeConnectionImpl(IConnectionImpl impl) {
        // Loops over a copy of the keys, so removing inside the loop is allowed; compares by
        // identity and removes every connection that shares the live connection.
        for (Connection c : getConnectionLists()) {
            if (impls.get(c) == impl) {
                impls.remove(c);
                created.remove(c);
            }
        }
    }

    /**
     * @return the live connection of a connection, null when it has none
     */
    public IConnectionImpl getConnectionImpl(Connection connection) {
        return impls.get(connection);
    }

    /**
     * @return a copy of the connections held, in the order they were added
     */
    public List<Connection> getConnectionLists() {
        return new ArrayList<Connection>(impls.keySet());
    }

    /**
     * @return whether the live connection of the connection was made for this run
     */
    public boolean isCreated(Connection connection) {
        return created.contains(connection);
    }
}
