/*
 * Tests EthernetConnection against a real loopback TCP socket that plays the unit. The test side
 * reads the length-prefixed request frame and writes raw answer and CAN frames. A static
 * connection-state listener puts state changes into a shared queue, which the main thread polls
 * with one-second limits. Frames start with a 4-byte big-endian total length and eight more header
 * bytes, so the payload begins at offset 12.
 */
package com.dradara.esra.comm.ethernet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dradara.data.Address;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.IConnectionStateListener;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.DisconnectedException;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EthernetConnectionTest {

    /**
     * The length read first counts its own four bytes, so only length - 4 bytes follow. They are
     * stored from offset 4, and the first four bytes of the result stay zero.
     */
    private static byte[] readFrame(DataInputStream in) throws Exception {
        int length = in.readInt();
        byte[] frame = new byte[length];
        in.readFully(frame, 4, length - 4);
        return frame;
    }

    @Test
    public void answersComeBackForTheirRequestCanFramesReachTheirListenersAndALostLinkIsTold() throws Exception {
        // Port 0 lets the system choose a free port, bound to loopback with a backlog of one.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final BlockingQueue<Object> events = new ArrayBlockingQueue<Object>(10);
        IConnectionStateListener states = new IConnectionStateListener() {
            public void stateChanged(int newState, AbstractConnection connection) {
                events.add("state " + newState);
            }
        };
        // The listener list is static and shared by all connections, so the listener is removed in
        // finally to keep it out of other tests.
        AbstractConnection.addConnectionStateListener(states);
        try {
            EthernetConnection c = new EthernetConnection(null, new Address("127.0.0.1"), server.getLocalPort(), null);
            c.connect();
            Socket unit = server.accept();
            // Connecting reports state 0 once the unit has accepted.
            assertEquals("state 0", events.poll(1, TimeUnit.SECONDS));
            c.addCANListener(CanID.create(3, 1, 27), 2, new ICANListener() {
                public void receive(NetVarMessage message) {
                    events.add(message);
                }

                public void receive(byte[] frame) {
                }
            });
            final DataInputStream in = new DataInputStream(unit.getInputStream());
            final OutputStream out = unit.getOutputStream();
            // The unit side runs on its own thread because sendTCHMessage blocks until the answer
            // arrives. A failure is put into the queue, where the main thread's cast of the polled
            // request fails on it.
            new Thread() {
                @Override
                public void run() {
                    try {
                        byte[] request = readFrame(in);
                        events.add(request);
                        // the answer: node 12, service 0x13, command 0x81, data 00
                        out.write(new byte[] { 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0x13, (byte) 0x81, 0 });
                    } catch (Exception e) {
                        events.add(e);
                    }
                }
            }.start();
            TerminalMessage answer = c.sendTCHMessage(new TerminalMessage((short) 12, (short) 0x13, (short) 1, new short[] { 5 }), true);
            byte[] request = (byte[]) events.poll(1, TimeUnit.SECONDS);
            // Bytes 12 to 15 of the request are node 12, service 0x13, command 1 and the data byte
            // 5.
            assertArrayEquals(new byte[] { 12, 0x13, 1, 5 }, java.util.Arrays.copyOfRange(request, 12, 16));
            assertEquals(0x81, answer.getCommandId());
            assertEquals(12, c.getNodeNumber());

            int id = CanID.create(3, 1, 27).intValue();
            // A 25-byte frame with the same 12-byte header and four payload bytes, then the
            // timestamp 7 as a 4-byte int. The CAN id is split over two bytes: id >> 4 in the
            // first, and the low four id bits in the upper half of the second. Then come the count
            // 2 and the bytes 0x11 and 0x22.
            out.write(new byte[] { 0, 0, 0, 25, 0, 0, 0, 0, 0, 0, 0, 0, 12, 0x13, 0x42, 1,
                0, 0, 0, 7, (byte) (id >> 4), (byte) (id << 4), 2, 0x11, 0x22 });
            NetVarMessage m = (NetVarMessage) events.poll(1, TimeUnit.SECONDS);
            assertEquals(7, m.getTimeStamp());
            assertArrayEquals(new short[] { 0x11, 0x22 }, m.getData());

            // Closing the unit's socket must count as a lost link: state 1 is reported, and the
            // connection falls back to NO_DEVICE_FOUND and NO_BOARD.
            unit.close();
            assertEquals("state 1", events.poll(1, TimeUnit.SECONDS));
            assertEquals(AbstractConnection.CONNECTION_STATE.NO_DEVICE_FOUND, c.getConnectionState());
            assertEquals(AbstractConnection.BOARD_TYPE.NO_BOARD, c.getBoardType());
        } finally {
            AbstractConnection.removeConnectionStateListener(states);
            server.close();
        }
    }

    @Test
    public void aUnitThatDoesNotListenCannotBeConnected() throws Exception {
        // Opening and then closing a server leaves a port with no listener, so connect must fail
        // with DisconnectedException and must not reach CONNECTION_ESTABLISHED.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = server.getLocalPort();
        server.close();
        EthernetConnection c = new EthernetConnection(null, new Address("127.0.0.1"), port, null);
        try {
            c.connect();
            fail();
        } catch (DisconnectedException e) {
            assertTrue(c.getConnectionState() != AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED);
        }
    }
}
