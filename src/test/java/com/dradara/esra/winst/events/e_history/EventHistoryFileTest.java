/*
 * Writes event history entries to a file with EventHistoryFile and reads them back. It checks that
 * each event's node, code, state, time stamp and environment data survive, including a bitfield
 * entry with its state names and values. A file that is not XML must make readEvents throw a
 * SAXException. TemporaryFolder removes the files after each test.
 */
package com.dradara.esra.winst.events.e_history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradara.esra.service.eventhistory.HSPEnvData;
import com.dradara.esra.service.eventhistory.HSPEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

public class EventHistoryFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedEntriesAreReadBackWithTheirEnvironmentData() throws Exception {
        HSPEnvData pressure = new HSPEnvData("Pressure", "12", "bar");
        // This entry has state names and their values and is read back as a bitfield, while the
        // pressure entry has none and is not.
        HSPEnvData flags = new HSPEnvData("Flags", "5", "", new String[] { "Door", "Brake" }, new int[] { 1, 0 });
        HSPEvent appeared = new HSPEvent(4, "17", "Brake fault", 5, new Date(883612800000L), new HSPEnvData[] { pressure, flags });
        // An event with an empty environment array checks that no environment data comes back for
        // it.
        HSPEvent gone = new HSPEvent(7, "3", "Door open", 0, new Date(0L), new HSPEnvData[0]);
        String file = folder.newFile("history.ehl").getPath();

        // The events are expected back in the order written, so index 0 is the fault event.
        new EventHistoryFile().writeEvents(file, Arrays.asList(appeared, gone), "test");
        List<HSPEvent> read = new EventHistoryFile().readEvents(file);

        assertEquals(2, read.size());
        HSPEvent first = read.get(0);
        assertEquals(4, first.getNodeNumber());
        assertEquals("17", first.getEventCode());
        assertEquals(5, first.getEventState());
        // The time stamp is compared in milliseconds, so it must survive exactly.
        assertEquals(883612800000L, first.getTimeStamp().getTime());
        assertEquals("bar", first.getEnvData()[0].getEnvDataUnit());
        assertFalse(first.getEnvData()[0].isBitfield());
        assertTrue(first.getEnvData()[1].isBitfield());
        assertArrayEquals(new String[] { "Door", "Brake" }, first.getEnvData()[1].getEnvDataStates());
        assertArrayEquals(new int[] { 1, 0 }, first.getEnvData()[1].getEnvDataStatesValues());
        assertFalse(read.get(1).hasEnvirounmentData());
    }

    @Test(expected = SAXException.class)
    public void aFileThatIsNoEventHistoryIsRefused() throws Exception {
        File file = folder.newFile("broken.ehl");
        // Plain text with no XML markup at all.
        Files.write(file.toPath(), "no xml".getBytes("UTF-8"));
        new EventHistoryFile().readEvents(file.getPath());
    }
}
