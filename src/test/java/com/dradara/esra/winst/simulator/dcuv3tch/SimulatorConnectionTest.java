/*
 * Loads a simulator file written to a temporary folder into a DCUV3TCHSimulatorDevice, wraps it in
 * a SimulatorConnection and sends it TCH messages after connect. The first test checks that
 * request patterns pick their own rule and that a rule steps through its responses; the second
 * that disconnect clears the connected state.
 */
package com.dradara.esra.winst.simulator.dcuv3tch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimulatorConnectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void requestPatternRulesAnswerEachWithItsOwnResponses() throws Exception {
        File file = tmp.newFile("sim.xml");
        // Each rule matches byte values at given positions: the first wants 0c at byte 0 and 21 at
        // byte 2, the second 0d at byte 0; only the first lists two responses.
        Files.write(file.toPath(), ("<Data>"
                + "<Messages><RequestPattern><RequestData data=\"0c\" bytePos=\"0\"/><RequestData data=\"21\" bytePos=\"2\"/></RequestPattern>"
                + "<Response data=\"0C 00 21 00\"/><Response data=\"0C 00 21 05\"/></Messages>"
                + "<Messages><RequestPattern><RequestData data=\"0d\" bytePos=\"0\"/></RequestPattern><Response data=\"0D 00 21 07\"/></Messages>"
                + "</Data>").getBytes("UTF-8"));
        SimulatorConnection connection = new SimulatorConnection(new DCUV3TCHSimulatorDevice(file.getPath()), file.getPath());
        connection.connect();
        // Node 12 is 0x0c and node 13 is 0x0d, so each send hits one rule and its answer data is
        // the response's last byte; the second send to node 12 gets the first rule's second
        // response, 05, untouched by the call to node 13 in between.
        assertArrayEquals(new short[] {0}, send(connection, 12));
        assertArrayEquals(new short[] {7}, send(connection, 13));
        assertArrayEquals(new short[] {5}, send(connection, 12));
    }

    @Test
    public void aDisconnectedSimulatorIsNotConnected() throws Exception {
        File file = tmp.newFile("sim.xml");
        Files.write(file.toPath(), "<Data></Data>".getBytes("UTF-8"));
        SimulatorConnection connection = new SimulatorConnection(new DCUV3TCHSimulatorDevice(file.getPath()), file.getPath());
        connection.connect();
        connection.disconnect();
        assertFalse(connection.isConnected());
    }

    /**
     * Sends command 0x21 with the one data word 0x41 to the given node, with the flag true and no
     * listener, and returns the answer's data.
     */
    private static short[] send(SimulatorConnection connection, int node) throws Exception {
        return connection.sendTCHMessage(new TerminalMessage((short) node, (short) 0, (short) 0x21, new short[] {0x41}), true, (ITCHListener) null).getData();
    }
}
