/*
 * Runs SMCollector over a unit subclass registered as the only connection of ConnectionManager2
 * and checks the archive it writes. The unit answers each TCH message by its service and command
 * id: a file list naming W01.sm, further replies for service 0x14, and finally the content abc, so
 * the collector ends with one zip entry. ConnectionManager2 is shared, so it is cleared before and
 * after.
 */
package com.dradara.esra.winst.sdm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dradara.encrypted.TimeRange2;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.ethernet.EthernetDevice;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.progress.ProgressAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SMCollectorTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** A unit whose statistical data service names one file, W01.sm, which holds "abc". */
    private static class Unit extends EthernetConnection {
        /**
         * Every message sent, in order, so the test can inspect the second one.
         */
        final List<TerminalMessage> sent = new ArrayList<TerminalMessage>();

        Unit() {
            super(EthernetDevice.get(), "");
        }

        @Override
        public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int first, int whole,
                boolean acknowledge, ITCHListener listener) {
            sent.add(message);
            // Any other request gets a single zero.
            short[] answer = { 0 };
            if (message.getServiceId() == 0x15 && message.getCommandId() == 0x01) {
                answer = new short[] { 0, 1, 'W', '0', '1', '.', 's', 'm', 0 };
            } else if (message.getServiceId() == 0x14 && message.getCommandId() == 0x05) {
                answer = new short[] { 0, 0, 0, 0, 3 };
            } else if (message.getServiceId() == 0x14 && message.getCommandId() == 0x00) {
                answer = new short[] { 0, 7 };
            } else if (message.getServiceId() == 0x14 && message.getCommandId() == 0x01) {
                answer = new short[] { 0, 'a', 'b', 'c' };
            }
            // The answer keeps the node number, service and command of the request.
            return new TerminalMessage(message.getNodeNumber(), message.getServiceId(), message.getCommandId(), answer);
        }
    }

    @Test
    public void theStatisticalFilesOfTheRangeGoIntoTheArchive() throws Exception {
        Unit unit = new Unit();
        ConnectionManager2.getInstance().clear();
        ConnectionManager2.getInstance().addConnection(unit);
        // The bounds are given in milliseconds as whole seconds times 1000, so dividing gives
        // 0x01020304 and 0x0A0B0C0D seconds.
        SMCollector collector = new SMCollector(new TimeRange2(0x01020304L * 1000L, 0x0A0B0C0DL * 1000L));
        ChunkedZipOutputStream zip = new ChunkedZipOutputStream(temp.getRoot().getPath(), "sm.zip");
        try {
            collector.collectFiles(zip, new ProgressAdapter());
        } finally {
            // The zip is finished even on failure, before the archive is read, and the shared
            // manager is emptied.
            zip.closeStream();
            ConnectionManager2.getInstance().clear();
        }

        assertEquals(SMCollector.RESULT.SUCCESS, collector.getResult());
        // the range goes in seconds, most significant byte first
        assertArrayEquals(new short[] { 0x01, 0x02, 0x03, 0x04, 0x0A, 0x0B, 0x0C, 0x0D }, unit.sent.get(1).getData());
        // Only the first chunk file is read, so the archive must fit in one chunk.
        try (ZipFile z = new ZipFile(new File(zip.getZipFiles().get(0)))) {
            assertEquals("[W01.sm]", Collections.list(z.entries()).toString());
            assertEquals("abc", new String(z.getInputStream(z.getEntry("W01.sm")).readAllBytes(), "US-ASCII"));
        }
    }
}
