/*
 * Exercises CANConnection over EchoDevice, an in-memory EsraDevice that logs mailbox calls and
 * answers acknowledged terminal messages from a background thread. The connection hands terminal
 * messages to the device and blocks until the answer comes back through answerReceived or the wait
 * runs out. CAN listeners are registered per CanID and share one device mailbox per id. Each test
 * builds its own device and connection, and connect must come before any send.
 */
package com.dradara.esra.comm.directcan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.IDeviceCreator;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.exception.TimeoutException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CANConnectionTest {

    /** An adapter whose unit answers each acknowledged message with command 0x80 | command. */
    private static class EchoDevice extends EsraDevice {
        /**
         * Set to false to make the device swallow every request, so nothing ever ends the
         * connection's wait for an answer.
         */
        boolean answer = true;
        /**
         * Log of mailbox calls as "open id/size" and "close id" strings in call order; the last
         * test compares the whole log as one string.
         */
        final List<String> mailboxes = new ArrayList<String>();

        public DEVICE_ID getDeviceId() {
            return DEVICE_ID.SYSTEC_USB;
        }

        public String getDeviceName() {
            return "Echo";
        }

        public void initDevice() {
        }

        public boolean isDriverAvailable() {
            return true;
        }

        public void createConnections() {
        }

        public IDeviceCreator getCreator() {
            return null;
        }

        public void close() {
        }

        public void initConnection() {
        }

        public void clearBuffers() {
        }

        public int openCanMailbox(CanID canID, MailboxInfo info, boolean force) {
            mailboxes.add("open " + canID.intValue() + "/" + info.getSize());
            // The returned value is the number of calls logged so far, so the first open gets 1.
            return mailboxes.size();
        }

        public void closeCanMailbox(CanID canID) {
            mailboxes.add("close " + canID.intValue());
        }

        /**
         * Replies only when both answer and ack are true; a message sent without ack gets no reply
         * at all.
         */
        public void sendTerminalChannelMessage(final TerminalMessage m, boolean ack, int timeout) {
            if (answer && ack) {
                // The reply is sent from a new thread, so it reaches connection.answerReceived
                // after this send call has returned, while the sender waits. For command 2 it
                // carries 0x80 | 2 = 0x82, with the node and service of the request.
                new Thread() {
                    @Override
                    public void run() {
                        connection.answerReceived(new TerminalMessage(m.getNodeNumber(), m.getServiceId(),
                                (short) (0x80 | m.getCommandId()), new short[] { 1 }));
                    }
                }.start();
            }
        }

        public void sendDownloadTrigger(int nodeNumber, boolean isDuringFileDownload) {
        }

        public void sendNetVarMessage(NetVarMessage message) {
        }

        public void sendHexLine(byte[] hexLine, boolean lastLine) {
        }

        public void startApplicationFileDownloadProcess(int[] nodeNumber) {
        }

        public void stopApplicationFileDownloadProcess() {
        }

        public void startApplicationFileDownload(int nodeNumber, boolean forced) {
        }

        public void stopApplicationFileDownload() {
        }
    }

    @Test
    public void sendingNeedsAConnectionAndReturnsTheAnswerOfTheAddressedNode() throws Exception {
        EchoDevice device = new EchoDevice();
        CANConnection c = new CANConnection(device);
        TerminalMessage request = new TerminalMessage((short) 5, (short) 0x13, (short) 2);
        try {
            // Sending before connect must throw DisconnectedException; reaching fail() means the
            // call returned instead.
            c.sendTCHMessage(request, true);
            fail();
        } catch (DisconnectedException e) {
            // expected before connect
        }
        c.connect();
        assertEquals(AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED, c.getConnectionState());
        // Waits for the reply made by the device thread; the asserts check that it comes from node
        // 5 with command 0x82.
        TerminalMessage answer = c.sendTCHMessage(request, null, 1000, 1000, true, null);
        assertEquals(5, answer.getNodeNumber());
        assertEquals(0x82, answer.getCommandId());
        // Without ack the call returns null, and the device sends no reply to it.
        assertNull(c.sendTCHMessage(request, false));
    }

    @Test(expected = TimeoutException.class)
    public void aMissingAnswerEndsInATimeout() throws Exception {
        EchoDevice device = new EchoDevice();
        device.answer = false;
        CANConnection c = new CANConnection(device);
        c.connect();
        // No reply comes, so the call must throw TimeoutException; both wait values are 50 here
        // instead of the 1000 used in the first test.
        c.sendTCHMessage(new TerminalMessage((short) 5, (short) 0x13, (short) 2), null, 50, 50, true, null);
    }

    @Test
    public void netVariablesReachTheListenersOfTheirIdThroughOneMailbox() throws Exception {
        EchoDevice device = new EchoDevice();
        CANConnection c = new CANConnection(device);
        final List<NetVarMessage> received = new ArrayList<NetVarMessage>();
        ICANListener l = new ICANListener() {
            public void receive(NetVarMessage message) {
                received.add(message);
            }

            public void receive(byte[] frame) {
            }
        };
        CanID id = CanID.create(3, 1, 27);
        // The same listener is registered twice for the same id, and the log must still show a
        // single open, and each message must be delivered only once.
        c.addCANListener(id, 8, l);
        c.addCANListener(id, 8, l);
        NetVarMessage m = new NetVarMessage(1L, id, new short[] { 1, 2 }, (short) 2);
        // dataProcessing feeds messages in as if the device had received them; the second one has
        // another CanID and must not reach the listener.
        device.getDataFlow().dataProcessing(m);
        device.getDataFlow().dataProcessing(new NetVarMessage(2L, CanID.create(4, 1, 27), new short[0], (short) 0));
        // A single removal closes the mailbox, which the log check expects right after the one
        // open.
        c.removeCANListener(id, l);
        assertEquals(1, received.size());
        assertSame(m, received.get(0));
        assertEquals("[open " + id.intValue() + "/8, close " + id.intValue() + "]", device.mailboxes.toString());
    }
}
