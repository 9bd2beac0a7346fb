/*
 * Uses NullConnection, a singleton that refuses to connect, to check the connection layer. It
 * covers the static listener list in AbstractConnection, the refusal to connect or send,
 * ConnectionManager's list without duplicates and its filter by DEVICE_TYPE, and CanID's bit
 * packing. Listeners are static and shared by all connections, so the test removes in finally what
 * it added.
 */
package com.dradara.esra.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AbstractConnectionTest {

    /** Records the state changes it is told of. */
    private static class Recorder implements IConnectionStateListener {
        /**
         * States in the order they were heard.
         */
        final List<Integer> states = new ArrayList<Integer>();
        AbstractConnection last;

        public void stateChanged(int newState, AbstractConnection connection) {
            states.add(newState);
            last = connection;
        }
    }

    @Test
    public void listenersHearEstablishedAsZeroAndLostAsOneUntilRemoved() {
        Recorder r = new Recorder();
        AbstractConnection.addConnectionStateListener(r);
        // Added twice, yet only two states are recorded below, so the same listener is held once.
        AbstractConnection.addConnectionStateListener(r);
        try {
            // An established connection is reported as 0 and a lost one as 1.
            NullConnection.get().fireConnectionState();
            NullConnection.get().fireDisConnectionState();
        } finally {
            AbstractConnection.removeConnectionStateListener(r);
        }
        // After removal this fire is not heard, so the list stays at two.
        NullConnection.get().fireConnectionState();
        assertEquals("[0, 1]", r.states.toString());
        // The listener receives the connection that fired.
        assertSame(NullConnection.get(), r.last);
    }

    @Test
    public void nullConnectionRefusesToConnectAndTellsTheListenerOfTheFailedSend() throws Exception {
        try {
            // Connecting the null connection throws DisconnectedException.
            NullConnection.get().connect();
            fail();
        } catch (DisconnectedException e) {
            // expected
        }
        final List<Exception> errors = new ArrayList<Exception>();
        ITCHListener l = new ITCHListener() {
            public void notifySentTerminalMessage(TerminalMessage message) {
            }

            public void notifyReceiveAnswer(TerminalMessage message) {
            }

            public void notifyErrorAtSendingTerminalMessage(Exception e) {
                errors.add(e);
            }

            public void notifyErrorAtReceivingAnswer(Exception e) {
            }
        };
        try {
            // The send fails with a DisconnectedException, and the listener's send-error callback
            // has already run once when the catch block sees it.
            NullConnection.get().sendTCHMessage(new TerminalMessage((short) 1, (short) 2, (short) 3), true, l);
            fail();
        } catch (CommunicationException e) {
            assertTrue(e instanceof DisconnectedException);
            assertEquals(1, errors.size());
        }
    }

    @Test
    public void managerListsConnectionsOnceEachAndFiltersByDeviceType() {
        // An anonymous subclass with an empty init, so the manager sets up no connections of its
        // own.
        ConnectionManager m = new ConnectionManager() {
            @Override
            protected void init() {
            }
        };
        m.addConnection(NullConnection.get());
        // Adding the same connection again still leaves one entry.
        m.addConnection(NullConnection.get());
        assertEquals(1, m.getAllConnections().size());
        assertEquals(1, m.getAllConnections(DEVICE_TYPE.NULL_DEVICE).size());
        assertEquals(0, m.getAllConnections(DEVICE_TYPE.ETHERNET).size());
        m.clear();
        assertTrue(m.getAllConnections().isEmpty());
    }

    @Test
    public void canIdPacksScopeNetvarAndNodeIntoElevenBits() {
        // Node 0x1f takes bits 0 to 4, netvar 27 bits 5 to 9, and scope 1 bit 10: 31 + 864 + 1024
        // = 1919.
        CanID id = CanID.create(0x1f, 1, 27);
        assertEquals((1 << 10) | (27 << 5) | 0x1f, id.intValue());
        // Building from the int form gives back an equal CanID with the same three parts.
        CanID back = CanID.create(id.intValue());
        assertEquals(0x1f, back.getNode());
        assertEquals(1, back.getScope());
        assertEquals(27, back.getNetvar());
        assertEquals(id, back);
    }
}
