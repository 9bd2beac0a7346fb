/*
 * Specialises the connection manager as one eagerly created singleton, with several alias getters
 * that return the same results. Every query starts from getConnection, the first connection the
 * base class lists, or NullConnection when there is none, so callers get an object rather than
 * null. init can install a simulator device, loaded by class name, on a thread of its own.
 * Connecting itself is left to ConnectionSupervisor, which checkConnection, reconnect and the
 * project listener only wake.
 */
package com.dradara.esra.winst.comm;

import com.dradara.comm.SerialConnection;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.ConnectionManager;
import com.dradara.esra.comm.ConnectionSupervisor;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.NullConnection;
import com.dradara.esra.comm.directcan.NullDevice;
import com.dradara.esra.comm.dcuv3.DcuV3Connection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.util.LogViewTransmitter;


/**
 * The connection manager of WinST. The first connection of the current device is the current
 * connection; without one, {@link NullConnection} stands in for it.
 */
public class ConnectionManager2 extends ConnectionManager {

    /**
     * Built when the class loads; get and getInstance both return it.
     */
    private static final ConnectionManager2 instance = new ConnectionManager2();

    private ConnectionManager2() {
    }

    public static ConnectionManager2 getInstance() {
        return instance;
    }

    public static ConnectionManager2 get() {
        return instance;
    }

    /** The simulator devices by the kind named in winst.simulator.device. */
    private static final String[][] SIMULATOR_DEVICES = {
        { "ethernet", "com.dradara.esra.winst.simulator.EthernetSimulatorDevice" },
        { "can", "com.dradara.esra.winst.simulator.CanSimulatorDevice" },
        { "dcu", "com.dradara.esra.winst.simulator.dcuv3tch.DCUV3TCHSimulatorDevice" } };

    /**
     * Empties the manager. When the system property winst.simulator names a simulator data file,
     * the simulator becomes the device (winst.simulator.device: "ethernet", the default, "can"
     * or "dcu"); it is set once the start of the communication is done. The simulator classes
     * are looked up by name, so the connections do not depend on them being built.
     */
    @Override
    protected void init() {
        // The manager is emptied before any simulator is set up.
        clear();
        final String file = System.getProperty("winst.simulator");
        // A simulator replaces only a NullDevice, so a real device already set is never replaced.
        if (file != null && EsraComm.get().getDevice() instanceof NullDevice) {
            final String kind = System.getProperty("winst.simulator.device", "ethernet");
            // The device is set on a separate thread, so init returns before the simulator exists.
            new Thread("Simulator device") {
                @Override
                public void run() {
                    for (String[] device : SIMULATOR_DEVICES) {
                        // The kind must match exactly, letter case included; an unknown kind sets
                        // nothing and logs nothing.
                        if (device[0].equals(kind)) {
                            try {
                                // The simulator class must have a public constructor taking the
                                // data file path.
                                EsraComm.get().setDevice((IDevice) Class.forName(device[1])
                                        .getConstructor(String.class).newInstance(file), true);
                            } catch (ReflectiveOperationException e) {
                                // ReflectiveOperationException covers a missing class, a missing
                                // constructor and an exception thrown by the constructor.
                                LogViewTransmitter.create().println(64, "Simulator device not available: " + e);
                            }
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * @return the current connection, or {@link NullConnection} when the device has none
     */
    public AbstractConnection getConnection() {
        // Returns at the first element, so the base class's listing order decides which connection
        // is current.
        for (AbstractConnection c : getAllConnections()) {
            return c;
        }
        return NullConnection.get();
    }

    public AbstractConnection getCurrentConnection() {
        return getConnection();
    }

    public AbstractConnection getBaseConnection() {
        return getConnection();
    }

    /**
     * @return the terminal channel of the current connection (that inside it, for a serial
     *         connection), {@link NullConnection} when it has none
     */
    public AbstractTCHConnection getTchConnection() {
        AbstractConnection c = getConnection();
        // A serial connection carries its terminal channel inside it, so that inner connection is
        // returned instead of the serial one.
        if (c instanceof SerialConnection) {
            return ((SerialConnection) c).getTchConnection();
        }
        // NullConnection is also returned as the terminal channel, so callers never get null here.
        return c instanceof AbstractTCHConnection ? (AbstractTCHConnection) c : NullConnection.get();
    }

    public AbstractTCHConnection getChannel() {
        return getTchConnection();
    }

    public AbstractTCHConnection getDefaultConnection() {
        return getTchConnection();
    }

    /**
     * @return the first Ethernet connection
     * @throws CommunicationException when there is none
     */
    public EthernetConnection getEthernetConnection() throws CommunicationException {
        // Throws rather than returning null, unlike getDcuV3Connection, so callers must catch
        // CommunicationException.
        for (AbstractConnection c : getAllConnections()) {
            if (c instanceof EthernetConnection) {
                return (EthernetConnection) c;
            }
        }
        throw new DisconnectedException("No Ethernet connection");
    }

    /**
     * @return the first DCU V3 connection, or null when there is none
     */
    public DcuV3Connection getDcuV3Connection() {
        for (AbstractConnection c : getAllConnections()) {
            if (c instanceof DcuV3Connection) {
                return (DcuV3Connection) c;
            }
        }
        return null;
    }

    public DEVICE_TYPE getDeviceType() {
        return EsraComm.get().getDevice().getDeviceType();
    }

    /**
     * @return the kind of device the current connection runs on
     */
    public DEVICE_TYPE getConnectionType() {
        return getConnection().getDeviceType();
    }

    /**
     * Tells the connection state listeners the present state of the current connection again.
     */
    public void updateConnectionState() {
        AbstractConnection c = getConnection();
        // Listeners hear the connection's state again even if it has not changed.
        if (c.isConnected()) {
            c.fireConnectionState();
        } else {
            c.fireDisConnectionState();
        }
    }

    public AbstractConnection getConnectionState() {
        return getConnection();
    }

    public boolean isConnected() {
        // Only CONNECTION_ESTABLISHED counts; any other state, and NullConnection, counts as not
        // connected and so as offline.
        return getConnection().getConnectionState() == AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED;
    }

    /**
     * @return whether there is no connection, so that the data come from the project alone
     */
    public boolean isOfflineMode() {
        return !isConnected();
    }

    /**
     * Lets the supervisor try now to connect the connections that are not connected.
     */
    public void checkConnection() {
        ConnectionSupervisor.get().wakeUp();
    }

    public void update() {
        checkConnection();
    }

    /**
     * Disconnects the current connection; the supervisor connects it again later.
     */
    public void disconnect() {
        // A failed disconnect is ignored.
        try {
            getConnection().disconnect();
        } catch (CommunicationException e) {
            // it is disconnected anyway
        }
    }

    /**
     * Disconnects the current connection and connects it again at once.
     */
    public void reconnect() {
        // Waking the supervisor right after the disconnect makes it connect again without waiting
        // for its next check.
        disconnect();
        checkConnection();
    }

    /**
     * Disconnects and drops the current connection.
     */
    public void closeConnection() {
        AbstractConnection c = getConnection();
        // The connection is dropped from the manager before it is disconnected; getConnection then
        // returns the next one or NullConnection.
        removeConnection(c);
        try {
            c.disconnect();
        } catch (CommunicationException e) {
            // it is dropped anyway
        }
    }
}
