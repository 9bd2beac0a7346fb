/*
 * A data log configuration set built from the Ethernet connection of the connection manager, which
 * reads the node number and the DLG folder from the unit when constructed.
 */
package com.dradara.esra.winst.datalog.logic;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.winst.comm.ConnectionManager2;

/**
 * Tells where to look for the DLG initialization file: in the DLG folder of the unit connected
 * over Ethernet.
 */
public class IniFileCriteria extends DataLogConfig
{
    public IniFileCriteria() throws CommunicationException
    {
        super(ConnectionManager2.getInstance().getEthernetConnection());
    }
}
