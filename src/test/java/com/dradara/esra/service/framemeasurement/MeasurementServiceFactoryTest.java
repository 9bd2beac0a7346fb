/*
 * Tests measurement decoding and the background measurement service. decode turns a message of
 * words into a map from channel number to value. createService reads a node's measurement messages
 * from a simulator connection, passes the values to a callback, and returns a Runnable that stops
 * it. The second test writes a simulator file, connects, polls until four channels have arrived,
 * then stops the service before disconnecting.
 */
package com.dradara.esra.service.framemeasurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dradara.esra.winst.simulator.dcuv3tch.DCUV3TCHSimulatorDevice;
import com.dradara.esra.winst.simulator.dcuv3tch.SimulatorConnection;
import com.dradara.measurement.configurationdata.MeasuredChannel;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MeasurementServiceFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A measurement message: the counter, then two bytes a channel, high byte first. */
    @Test
    public void decodeTakesTwoBytesAChannelAfterTheCounter() {
        // Word 0x11 is the counter and is skipped; 0x04, 0xE2 give 1250 for channel 7, and 0x00,
        // 0x7D give 125 for channel 8.
        Map<Integer, Long> values = MeasurementServiceFactory.decode(new short[] {0x11, 0x04, 0xE2, 0x00, 0x7D},
                Arrays.asList(new MeasuredChannel(7, null), new MeasuredChannel(8, null), new MeasuredChannel(9, null)));
        assertEquals(Long.valueOf(1250), values.get(7));
        assertEquals(Long.valueOf(125), values.get(8));
        // The message is too short for a third channel.
        assertFalse(values.containsKey(9));
    }

    /** A node's fourth channel comes in its second measurement message, at net variable 28. */
    @Test
    public void channelsBeyondThreeAreReadFromTheNextMessage() throws Exception {
        File file = tmp.newFile("sim.xml");
        // Node 3 gets two messages: the first holds the values 1, 2 and 3 for channels 1 to 3, the
        // second the value 4 for channel 4.
        Files.write(file.toPath(), ("<Data><CAN><MeasurementMessages nodeNumber=\"3\">"
                + "<MeasurementMessage data=\"00 01 00 02 00 03\" delayAfter=\"5\"/><MeasurementMessage data=\"00 04\" delayAfter=\"5\"/>"
                + "</MeasurementMessages></CAN></Data>").getBytes("UTF-8"));
        SimulatorConnection connection = new SimulatorConnection(new DCUV3TCHSimulatorDevice(file.getPath()), file.getPath());
        connection.connect();
        // The callback runs on the service's thread while the test thread polls the map, so a
        // concurrent map is used.
        Map<Integer, Long> values = new ConcurrentHashMap<Integer, Long>();
        Runnable stop = new MeasurementServiceFactory().createService(connection, 3, Arrays.asList(new MeasuredChannel(1, null),
                new MeasuredChannel(2, null), new MeasuredChannel(3, null), new MeasuredChannel(4, null)), 0, sd -> values.putAll(sd.getValues()));
        // Waits at most 100 × 20 ms = 2 s, leaving early once all four channels are present; the
        // assertions still run if time runs out.
        for (int i = 0; i < 100 && values.size() < 4; i++) {
            Thread.sleep(20);
        }
        // The service is stopped before the connection is closed, so it is not left reading from a
        // closed connection.
        stop.run();
        connection.disconnect();
        assertEquals(Long.valueOf(3), values.get(3));
        assertEquals(Long.valueOf(4), values.get(4));
    }
}
