/*
 * Builds a node's FMNL service over a terminal channel connection. Each call creates a new
 * FMNLService14; nothing is cached, so two calls give two service objects for the same node.
 */
package com.dradara.esra.service.fmnl;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;

/**
 * Gives the FMNL service of a node.
 */
public final class FMNLServiceFactory {

    private FMNLServiceFactory() {
    }

    /**
     * @param nodeNumber the node
     * @param connection the connection to it
     * @return its FMNL service
     */
    public static IFMNLService getService(int nodeNumber, AbstractTCHConnection connection) throws CommunicationException {
        // A null connection fails here with CommunicationException naming the node, instead of a
        // service being returned.
        if (connection == null) {
            throw new CommunicationException("No connection to node " + nodeNumber);
        }
        // The node number is narrowed to short, the type IFMNLService uses for node numbers.
        return new FMNLService14((short) nodeNumber, connection);
    }
}
