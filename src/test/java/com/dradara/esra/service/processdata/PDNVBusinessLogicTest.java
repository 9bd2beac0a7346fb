/*
 * Tests the background cycles of PDNVBusinessLogic. startRead reads a signal every
 * READ_INTERVAL_MS until stopRead. startWrite forces values and sends them again every
 * FORCE_REFRESH_MS until stopWrite, which releases them. When a later node refuses the force,
 * nodes that took it earlier are released. The Values listener records the last value and counts
 * read cycles through sendTrigger, and count tallies the sent messages with a given command id.
 */
package com.dradara.esra.service.processdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradara.data.Board;
import com.dradara.data.BoardSignal;
import com.dradara.data.ChannelAccess;
import com.dradara.data.Variable;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.FakeUnit;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PDNVBusinessLogicTest {

    /** Keeps the last value read and counts the read cycles. */
    private static class Values implements IPDNetVarServiceListener {
        /**
         * The test waits until two triggers have arrived, so at least two read cycles have run.
         */
        final CountDownLatch cycles = new CountDownLatch(2);
        /**
         * Written by the read thread and checked by the test thread, hence volatile; -1 means no
         * value has been set yet.
         */
        volatile long value = -1;

        public void setValue(int node, BoardSignal processData, long value, long timeStamp) {
            this.value = value;
        }

        public void setValue(int node, BoardSignal processData, String value, long timeStamp) {
        }

        public void setForcedSignalList(List<PDForceSignal> forcedSignals, long timeStamp) {
        }

        public void sendTrigger(int node, long timeStamp) {
            cycles.countDown();
        }

        public void failure(CommunicationException ce, List signalList) {
        }

        public void failure(int node, ProcessDataException pde, List signalList) {
        }

        public void failureServiceMode(int node, ProcessDataException pde, List signalList) {
        }

        public void failureServiceMode(CommunicationException ce, List signalList) {
        }
    }

    private static BoardSignal speed() {
        return speed(4);
    }

    private static BoardSignal speed(int node) {
        // A speed signal for the given node, on a 32-bit variable; the same signal shape is used
        // in every test.
        return new BoardSignal(new Board(node, null), new ChannelAccess("V", "Speed", "km/h", 1, 0, new Variable("v", 32, 0, null), null, null));
    }

    private static long count(FakeUnit unit, short command) {
        return unit.sent.stream().filter(m -> m.getCommandId() == command).count();
    }

    @Test
    public void readsCycleByCycleUntilStopped() throws Exception {
        // The value bytes 0x34, 0x12 are read low byte first and give 0x1234.
        FakeUnit unit = new FakeUnit(m -> new short[] {0, 0, 0x34, 0x12, 0, 0});
        PDNVBusinessLogic logic = new PDNVBusinessLogic();
        Values values = new Values();
        logic.startRead(Collections.singletonList(speed()), unit, Collections.<IPDNetVarServiceListener>singletonList(values));
        assertTrue(values.cycles.await(2, TimeUnit.SECONDS));
        logic.stopRead();
        // Waiting one interval lets a cycle that is already running finish before the counts are
        // taken.
        Thread.sleep(PDNVBusinessLogic.READ_INTERVAL_MS);
        assertEquals(0x1234, values.value);
        TerminalMessage first = unit.sent.get(0);
        assertEquals(4, first.getNodeNumber());
        // The read is addressed to the signal's node, 4.
        assertEquals("[86, 0]", java.util.Arrays.toString(first.getData()));
        // The number of reads taken now must not grow over the next three intervals, which shows
        // stopRead ended the cycle.
        long sent = count(unit, PDNVBusinessLogic.READ);
        Thread.sleep(3 * PDNVBusinessLogic.READ_INTERVAL_MS);
        assertEquals(sent, count(unit, PDNVBusinessLogic.READ));
    }

    @Test
    public void forcedValuesAreSentAgainUntilReleased() throws Exception {
        FakeUnit unit = new FakeUnit(m -> new short[] {0});
        PDNVBusinessLogic logic = new PDNVBusinessLogic();
        logic.startWrite(Collections.singletonList(speed()), new long[] {0x102}, unit,
                Collections.<IPDNetVarServiceListener>singletonList(new Values()));
        // The force message is 2, 1, 0, 0 (0x102, low byte first), followed by the same two words
        // that name the signal in the read request.
        assertEquals("[2, 1, 0, 0, 86, 0]", java.util.Arrays.toString(unit.sent.get(0).getData()));
        // Waiting one refresh period plus 300 ms allows exactly one resend, so two forces in all;
        // stopWrite then sends one release.
        Thread.sleep(PDNVBusinessLogic.FORCE_REFRESH_MS + 300);
        logic.stopWrite();
        assertEquals(2, count(unit, PDNVBusinessLogic.FORCE));
        assertEquals(1, count(unit, PDNVBusinessLogic.RELEASE));
        Thread.sleep(PDNVBusinessLogic.FORCE_REFRESH_MS);
        // No further force is sent after stopWrite.
        assertEquals(2, count(unit, PDNVBusinessLogic.FORCE));
    }

    @Test
    public void aNodeThatTookTheForceIsReleasedWhenALaterNodeRefuses() throws Exception {
        // Node 5 answers status 2, a refusal; node 4 accepts with status 0.
        FakeUnit unit = new FakeUnit(m -> new short[] {(short) (m.getNodeNumber() == 5 ? 2 : 0)});
        PDNVBusinessLogic logic = new PDNVBusinessLogic();
        try {
            logic.startWrite(java.util.Arrays.asList(speed(4), speed(5)), new long[] {1, 2}, unit,
                    Collections.<IPDNetVarServiceListener>singletonList(new Values()));
            org.junit.Assert.fail("node 5 refused");
        } catch (ProcessDataException e) {
            // stopWrite still runs after the failed start, and no force cycle outlives the test.
            logic.stopWrite();
        }
        // The last message is a release to node 4, the node that took the force before node 5
        // refused.
        TerminalMessage release = unit.sent.get(unit.sent.size() - 1);
        assertEquals(PDNVBusinessLogic.RELEASE, release.getCommandId());
        assertEquals(4, release.getNodeNumber());
    }
}
