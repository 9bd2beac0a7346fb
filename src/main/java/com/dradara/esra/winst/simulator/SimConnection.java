/*
 * Package-private contract through which a simulator engine sets a connection's state, has it
 * notify its listeners of connect or disconnect, and reaches its device.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.IDevice;

/**
 * The connection a {@link SimulatorEngine} works for: the engine sets its state and lets it tell
 * its listeners.
 */
interface SimConnection {

    void setConnectionState(AbstractConnection.CONNECTION_STATE connectionState);

    void fireConnectionState();

    void fireDisConnectionState();

    IDevice getDevice();
}
