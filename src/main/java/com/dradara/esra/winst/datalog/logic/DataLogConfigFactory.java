/*
 * Builds a data log configuration set from the Ethernet connection of the connection manager and
 * remembers it in a static field, which each new build replaces.
 */
package com.dradara.esra.winst.datalog.logic;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.comm.ConnectionManager2;

/**
 * Makes the data log configuration set of the unit that is connected over Ethernet, and keeps the
 * one made last for the operations that follow.
 */
public class DataLogConfigFactory
{
    /**
     * Null until createConfig first succeeds; a failed build leaves the previous set in place.
     */
    private static DataLogConfig dataLogConfig = null;

    /**
     * Reads the data log center of the connected unit.
     */
    public static DataLogConfig createConfig() throws CommunicationException
    {
        dataLogConfig = new DataLogConfig(ConnectionManager2.getInstance().getEthernetConnection());
        return dataLogConfig;
    }

    public static DataLogConfig create() throws CommunicationException
    {
        // Same as createConfig, including the replacement of the kept set.
        return createConfig();
    }

    /**
     * @return the configuration set made last, or null if none was made yet
     */
    public static DataLogConfig getDataLogConfig()
    {
        return dataLogConfig;
    }
}
