/*
 * Runs EhlLogic, obtained through the static getEhlLogic, against a project parsed from inline XML
 * and a FakeUnit, and checks what the listener receives after one refresh. The project has one
 * board at node 3 whose configuration lists event 17 as Door fault, so entries for event 17 come
 * out with that text. The first test uses a BSW3GEN configuration and listens on addEventList. The
 * second switches to BSW1GEN by text replacement and listens on setEventList, where the entries
 * carry environment data. The logic is closed after every test.
 */
package com.dradara.esra.service.eventhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.dradara.data.Project;
import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.esra.service.FakeUnit;

public class EhlLogicTest {

    private static final String PROJECT = "<project hardwareType='ESRA_HW' name='p'><hardwareSegment name='A'><board node='3' name='CPU' bswConfig='3'/>"
            + "</hardwareSegment><bswConfig baseNode='3' generation='BSW3GEN' name='c3'><ehl/><fmnSection id='0'>"
            + "<event id='17' name='Door fault' read='1' write='0'/></fmnSection></bswConfig></project>";

    @After
    public void tearDown() {
        // Runs after each test, passed or failed, closing the logic that the test opened through
        // getEhlLogic.
        EhlLogic.closeEhlLogic();
    }

    @Test
    public void theHistoryIsReadWithTheEventTextsAndRefreshMayReadItAgain() throws Exception {
        // XMLReader parses the project from the UTF-8 bytes of the inline XML.
        Project project = new XMLReader(new ByteArrayInputStream(PROJECT.getBytes(StandardCharsets.UTF_8)), null).readProject();
        // one entry: event 17, state 1
        FakeUnit unit = new FakeUnit(m -> m.getCommandId() == 1 ? new short[] { 0, 0, 1 } : new short[] { 0, 0, 17, 1, 0, 0, 0, 60 });
        final List<HSPEvent> read = new ArrayList<HSPEvent>();
        EhlLogic logic = EhlLogic.getEhlLogic(2, new NoOperationEventHistoryListener() {
            @Override
            public void addEventList(List<HSPEvent> eventList) {
                read.addAll(eventList);
            }
        }, 1, unit, project);
        // The logic is made runnable before refresh, and by the time refresh returns the entry has
        // reached the listener, named after the project's event text.
        logic.setRunnable(true);
        logic.refresh();
        assertEquals(1, read.size());
        assertEquals("Door fault", read.get(0).getEventName());
        // the refresh action reads again only when the last read has ended
        assertFalse(logic.isRunnable());
    }

    @Test
    public void theHspHistoryHandsAllEntriesWithTheirEnvironmentDataToTheGrid() throws Exception {
        Project project = new XMLReader(new ByteArrayInputStream(PROJECT.replace("BSW3GEN", "BSW1GEN").getBytes(StandardCharsets.UTF_8)), null).readProject();
        // one entry with two environment values: Speed = 42 km/h and the bit field Doors = 1 (Closed 1)
        short[] entry = { 0, 0, 17, 1, 0, 0, 0, 60, 2, 'S', 'p', 'e', 'e', 'd', 0, '4', '2', 0, 'k', 'm', '/', 'h', 0, 0,
                'D', 'o', 'o', 'r', 's', 0, '1', 0, 0, 1, 'C', 'l', 'o', 's', 'e', 'd', 0, 1 };
        // Only service 9 gets an answer, and anything else times out. Command 1 gets the fixed
        // reply, and other commands get the entry with its environment data.
        FakeUnit unit = new FakeUnit(m -> m.getServiceId() != 9 ? null : m.getCommandId() == 1 ? new short[] { 0, 0, 1 } : entry);
        final List<HSPEvent> read = new ArrayList<HSPEvent>();
        EhlLogic logic = EhlLogic.getEhlLogic(1, new NoOperationEventHistoryListener() {
            @Override
            public void setEventList(List<HSPEvent> eventList) {
                read.addAll(eventList);
            }
        }, 1, unit, project);
        logic.setRunnable(true);
        logic.refresh();
        // The environment values arrive in entry order: Speed as a plain value with a unit, and
        // Doors as a bit field whose first state is Closed with value 1.
        HSPEnvData[] env = read.get(0).getEnvData();
        assertEquals("Speed 42 km/h", env[0].getEnvDataName() + " " + env[0].getEnvDataValue() + " " + env[0].getEnvDataUnit());
        assertFalse(env[0].isBitfield());
        assertEquals("Closed", env[1].getEnvDataStates()[0]);
        assertEquals(1, env[1].getEnvDataStatesValues()[0]);
    }
}
