/*
 * Builds a monitor service over the given unit connection. The class holds no state and has a
 * private constructor, so it is only used through its static method.
 */
package com.dradara.esra.service.mon;

import com.dradara.esra.comm.AbstractTCHConnection;

/**
 * Gives the monitor service of a node.
 */
public final class MONServiceFactory {

    private MONServiceFactory() {
    }

    /**
     * @param connection the connection to the unit
     * @param nodeNumber the node
     * @return its monitor service
     */
    public static IMONService get(AbstractTCHConnection connection, int nodeNumber) {
        return new MONService(connection);
    }
}
