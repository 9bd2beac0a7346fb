/*
 * Opens the shared SU06A device under a fixed service name and reports the outcome through the
 * connection states of AbstractConnection. Disconnecting closes the device under the same name and
 * records the current time.
 */
package com.dradara.su06a.configurationdata.connection;

import com.dradara.comm.su06a.SU06ADevice;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DeviceFailureException;

/**
 * The virtual connection of a measurement to the SU06A box of the PC.
 */
public class SU06AConnection extends AbstractConnection {

    private static final String SERVICE_NAME = "SU06AConnection";

    /**
     * @param connectNow whether the box is opened at once
     */
    public SU06AConnection(boolean connectNow) {
        super(null);
        if (connectNow) {
            // Without this flag the connection is only built, and connect opens the device later.
            tryToConnect();
        }
    }

    @Override
    public synchronized void connect() throws CommunicationException {
        // A false result from open becomes a DeviceFailureException; the state changes only after
        // a successful open.
        if (!SU06ADevice.get().open(SERVICE_NAME)) {
            throw new DeviceFailureException("No SU06A device found");
        }
        changeConnectionState(CONNECTION_STATE.CONNECTION_ESTABLISHED);
    }

    @Override
    public synchronized void disconnect() {
        SU06ADevice.get().close(SERVICE_NAME);
        disconnected(System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return "SU06A";
    }
}
