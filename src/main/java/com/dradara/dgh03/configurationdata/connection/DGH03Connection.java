/*
 * A connection whose connect always fails with DeviceFailureException. Constructing it with
 * connectNow calls the base class's tryToConnect, and disconnect reports a disconnection only when
 * the state says a connection was established.
 */
package com.dradara.dgh03.configurationdata.connection;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DeviceFailureException;

/**
 * The virtual connection of a measurement to a DGH03 box of the PC. Its driver is native code that
 * is not part of this program, so no box is found.
 */
public class DGH03Connection extends AbstractConnection {

    /**
     * @param connectNow whether the box is opened at once
     */
    public DGH03Connection(boolean connectNow) {
        super(null);
        if (connectNow) {
            tryToConnect();
        }
    }

    @Override
    public void connect() throws CommunicationException {
        throw new DeviceFailureException("No DGH03 device found");
    }

    @Override
    public void disconnect() {
        if (connectionState == CONNECTION_STATE.CONNECTION_ESTABLISHED) {
            // The current time is passed as the moment of disconnection.
            disconnected(System.currentTimeMillis());
        }
    }

    @Override
    public String toString() {
        return "DGH03";
    }
}
