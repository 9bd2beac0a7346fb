/*
 * Replays a simulator file holding one message through CanSimulatorConnection. It checks that the
 * message reaches a listener registered for its CAN id, with its data intact.
 */
package com.dradara.esra.winst.simulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.NetVarMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CanSimulatorConnectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A CAN message of the simulator data reaches the listener of its CAN id. */
    @Test
    public void replayedCanMessagesReachTheListenersOfTheirId() throws Exception {
        File file = tmp.newFile("sim.xml");
        // One CAN message for node 3 and netvar 2, with data bytes 01 and 02 and a delayAfter of
        // 100.
        Files.write(file.toPath(), ("<Data><CAN><CANMessage nodeNumber=\"3\" netvarId=\"2\" data=\"01 02\" delayAfter=\"100\"/></CAN></Data>")
                .getBytes("UTF-8"));
        CanSimulatorConnection connection = new CanSimulatorConnection(new CanSimulatorDevice(file.getPath()), file.getPath());
        final BlockingQueue<NetVarMessage> received = new LinkedBlockingQueue<NetVarMessage>();
        // CanID.create(3, 1, 2) carries the message's node 3 and netvar 2; only NetVarMessage
        // deliveries are recorded, and raw frames are ignored.
        connection.addCANListener(CanID.create(3, 1, 2), 8, new ICANListener() {
            public void receive(NetVarMessage message) {
                received.add(message);
            }

            public void receive(byte[] frame) {
            }
        });
        // The listener is added before connect so that it is in place when the replay starts.
        connection.connect();
        try {
            // Waits up to 5 s; a timeout leaves null and fails the next assertion.
            NetVarMessage message = received.poll(5, TimeUnit.SECONDS);
            assertNotNull(message);
            // The text "01 02" arrives as the short values 1 and 2.
            assertArrayEquals(new short[] {1, 2}, message.getData());
        } finally {
            // Disconnects even when an assertion fails, which ends the replay.
            connection.disconnect();
        }
    }
}
