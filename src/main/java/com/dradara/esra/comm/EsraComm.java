/*
 * Single entry point of the communication layer. initEsraComm stores the manager, lets the current
 * device add its connections and starts the ConnectionSupervisor. setDevice swaps the device,
 * dropping the old connections and adding new ones. exitEsraComm stops the supervisor, then
 * disconnects and clears every connection and closes the device. The three are synchronized, so a
 * device swap cannot interleave with start or shutdown.
 */
package com.dradara.esra.comm;

import com.dradara.esra.comm.directcan.NullDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.interfaces.CommunicationDeviceTransmitter;

/**
 * Entry to the communication: holds the current device and the connection manager with the
 * connections of that device.
 */
public final class EsraComm {

    private static final EsraComm instance = new EsraComm();

    private ConnectionManager connectionManager;

    /**
     * Starts with the device from NullDevice.create(), so it is set before any real device is.
     */
    private IDevice device = NullDevice.create();

    private boolean realRegistration;

    private EsraComm() {
    }

    public static EsraComm get() {
        return instance;
    }

    /**
     * Starts the communication with the connections of the current device.
     *
     * @param realRegistration whether the program registers at the units as a service tool
     */
    public void initEsraComm(ConnectionManager manager, boolean realRegistration) {
        initEsraComm(manager, realRegistration, true);
    }

    /**
     * @param createConnections whether the connections of the current device are added to the
     *            manager now
     */
    public synchronized void initEsraComm(ConnectionManager manager, boolean realRegistration,
            boolean createConnections) {
        this.connectionManager = manager;
        this.realRegistration = realRegistration;
        // The manager is stored and initialised before the device creates connections and the
        // supervisor starts.
        manager.init();
        if (createConnections) {
            device.createConnections();
        }
        ConnectionSupervisor.get().start();
    }

    /**
     * Stops the communication: every connection is disconnected and dropped, and the device is
     * released.
     */
    public synchronized void exitEsraComm() {
        // The supervisor is stopped first, so it cannot reconnect connections while they are being
        // dropped.
        ConnectionSupervisor.get().stop();
        dropConnections();
        device.close();
    }

    private void dropConnections() {
        if (connectionManager != null) {
            for (AbstractConnection c : connectionManager.getAllConnections()) {
                try {
                    // A failed disconnect does not stop the others, and the connection is still
                    // cleared.
                    c.disconnect();
                } catch (CommunicationException e) {
                    // the connection is dropped anyway
                }
            }
            connectionManager.clear();
        }
    }

    public IDevice getDevice() {
        return device;
    }

    /**
     * Replaces the current device: the connections of the old one are disconnected and dropped,
     * those of the new one are added, and the listeners are told of the new device.
     *
     * @param closeOld whether the old device is released
     */
    public synchronized void setDevice(IDevice newDevice, boolean closeOld) {
        dropConnections();
        // Setting the same device again never closes it, even with closeOld.
        if (closeOld && device != newDevice) {
            device.close();
        }
        device = newDevice;
        // Before initEsraComm there is no manager, so the device is only stored and its
        // connections are created later by initEsraComm.
        if (connectionManager != null) {
            device.createConnections();
            // Woken so that the new connections are tried now instead of after up to five seconds.
            ConnectionSupervisor.get().wakeUp();
        }
        // The transmitter is told of the new device whether or not communication has started.
        CommunicationDeviceTransmitter.get().setDevice(newDevice);
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public boolean isRealRegistration() {
        return realRegistration;
    }
}
