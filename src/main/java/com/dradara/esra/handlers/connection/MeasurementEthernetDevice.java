/*
 * Collects Ethernet connections for a measurement and hands them all to EsraComm's connection
 * manager when createConnections is called. Connections must be added before that call to be
 * passed on. Its text shows the device name and how many connections it holds.
 */
package com.dradara.esra.handlers.connection;

import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.ethernet.EthernetDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The Ethernet device of a measurement: it holds one connection for each unit the measurement
 * reaches over Ethernet.
 */
public class MeasurementEthernetDevice extends EthernetDevice {

    /**
     * Kept in the order added; duplicates are kept and each is passed on.
     */
    private final List<EthernetConnection> connections = new ArrayList<EthernetConnection>();

    public void addConnection(EthernetConnection connection) {
        connections.add(connection);
    }

    @Override
    public void createConnections() {
        for (EthernetConnection c : connections) {
            // Each call passes the whole list again, including connections passed on before.
            EsraComm.get().getConnectionManager().addConnection(c);
        }
    }

    @Override
    public String toString() {
        return getDeviceName() + " (" + connections.size() + ")";
    }
}
