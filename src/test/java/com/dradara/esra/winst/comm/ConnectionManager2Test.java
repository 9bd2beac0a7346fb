/*
 * Tests the ConnectionManager2 singleton. With no connections it returns NullConnection.get() and
 * getEthernetConnection throws DisconnectedException. The first connection added becomes current
 * until it is closed. EsraComm.setDevice replaces the old device's connections with those the new
 * device creates and announces the device to CommunicationDeviceTransmitter listeners. The manager
 * is shared by all tests, so each test clears it first and restores it in a finally block.
 */
package com.dradara.esra.winst.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.data.Address;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.NullConnection;
import com.dradara.esra.comm.directcan.NullDevice;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.ethernet.EthernetDevice;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.interfaces.CommunicationDeviceTransmitter;
import com.dradara.esra.comm.interfaces.ICommunicationDeviceTransmitter;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConnectionManager2Test {

    @Test
    public void withoutConnectionsNullConnectionStandsInAndNoEthernetConnectionIsFound() throws Exception {
        ConnectionManager2 m = ConnectionManager2.getInstance();
        // Earlier tests may have left connections behind, so the manager starts empty.
        m.clear();
        assertSame(NullConnection.get(), m.getConnection());
        assertSame(NullConnection.get(), m.getTchConnection());
        assertFalse(m.isConnected());
        // With nothing connected, the manager reports offline mode.
        assertTrue(m.isOfflineMode());
        try {
            m.getEthernetConnection();
            fail();
        } catch (DisconnectedException e) {
            // expected
        }
    }

    @Test
    public void theFirstConnectionIsCurrentUntilItIsClosed() throws Exception {
        // Port 0 lets the system pick a free loopback port. The server socket gives connect() a
        // listener to reach.
        ServerSocket unit = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ConnectionManager2 m = ConnectionManager2.getInstance();
        m.clear();
        try {
            EthernetConnection c = new EthernetConnection(EthernetDevice.get(), new Address("127.0.0.1"), unit.getLocalPort(), null);
            m.addConnection(c);
            assertSame(c, m.getEthernetConnection());
            // The same Ethernet connection is also returned as the Tch connection.
            assertSame(c, m.getTchConnection());
            assertEquals(DEVICE_TYPE.ETHERNET, m.getConnectionType());
            c.connect();
            assertTrue(m.isConnected());
            // Closing the current connection makes the manager fall back to NullConnection and
            // disconnects the socket.
            m.closeConnection();
            assertSame(NullConnection.get(), m.getConnection());
            assertFalse(c.isConnected());
        } finally {
            // The server and the manager are reset even when an assertion fails.
            unit.close();
            m.clear();
        }
    }

    @Test
    public void aNewDeviceReplacesTheConnectionsOfTheOldOneAndIsAnnounced() {
        final List<IDevice> announced = new ArrayList<IDevice>();
        // The listener records every device announced through the transmitter.
        ICommunicationDeviceTransmitter listener = new ICommunicationDeviceTransmitter() {
            public void setDevice(IDevice device) {
                announced.add(device);
            }
        };
        CommunicationDeviceTransmitter.get().addListener(listener);
        // This device's createConnections adds one Ethernet connection to port 1, which the test
        // never connects.
        EthernetDevice device = new EthernetDevice() {
            @Override
            public void createConnections() {
                ConnectionManager2.getInstance().addConnection(new EthernetConnection(this, new Address("127.0.0.1"), 1, null));
            }
        };
        try {
            EsraComm.get().initEsraComm(ConnectionManager2.getInstance(), false, false);
            // A NullConnection is added first so the test can see that setDevice drops it:
            // afterwards only the single Ethernet connection remains.
            ConnectionManager2.getInstance().addConnection(NullConnection.get());
            EsraComm.get().setDevice(device, true);
            assertSame(device, EsraComm.get().getDevice());
            assertEquals(1, ConnectionManager2.getInstance().getAllConnections().size());
            assertTrue(ConnectionManager2.getInstance().getConnection() instanceof EthernetConnection);
            assertEquals(1, announced.size());
        } finally {
            // Returning to a NullDevice and leaving EsraComm removes the device's connections,
            // which the check after the finally block confirms. The listener is removed so later
            // tests don't feed it.
            EsraComm.get().setDevice(NullDevice.create(), true);
            EsraComm.get().exitEsraComm();
            CommunicationDeviceTransmitter.get().removeListener(listener);
        }
        assertTrue(ConnectionManager2.getInstance().getAllConnections().isEmpty());
    }
}
