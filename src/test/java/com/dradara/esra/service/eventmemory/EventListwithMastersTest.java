/*
 * Checks that an event-list set built from a project parsed out of inline XML gives one master
 * list per board that has an application, sorted by node number. It also checks that the
 * event-memory reader for node 3 reads the events of the FMN section attached to that board's
 * configuration. The test first parses the project, then adds a two-event section to the node-3
 * config, builds the lists, and finally reads states through a fake unit whose reply depends on
 * the command id.
 */
package com.dradara.esra.service.eventmemory;

import static org.junit.Assert.assertEquals;

import com.dradara.data.Event;
import com.dradara.data.Permission;
import com.dradara.data.Project;
import com.dradara.data.Section;
import com.dradara.data.XMLHandler.XMLReader;
import com.dradara.esra.service.FakeUnit;
import com.dradara.esra.service.eventhistory.FMNFilter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventListwithMastersTest {

    /**
     * Board 7 is declared before board 3, and each points at a bswConfig holding one application,
     * so an expected order of [3, 7] shows the masters are sorted by node number rather than by
     * document order.
     */
    private static final String PROJECT = "<project hardwareType=\"ESRA_HW\" name=\"p\" uniqueID=\"u\"><hardwareSegment name=\"A\">"
            + "<board node=\"7\" name=\"IO\" bswConfig=\"7\"/><board node=\"3\" name=\"CPU\" bswConfig=\"3\"/></hardwareSegment>"
            + "<bswConfig baseNode=\"3\" generation=\"BSW3GEN\" name=\"c3\"><application name=\"a\" version=\"1\"/></bswConfig>"
            + "<bswConfig baseNode=\"7\" generation=\"BSW3GEN\" name=\"c7\"><application name=\"b\" version=\"1\"/></bswConfig></project>";

    @Test
    public void eachBoardWithAnApplicationIsAMasterInNodeOrderAndItsSectionIsRead() throws Exception {
        Project project = new XMLReader(new ByteArrayInputStream(PROJECT.getBytes(StandardCharsets.UTF_8)), null).readProject();
        Section section = new Section(1);
        section.getEvents().add(new Event(10, "E10", null, null, 0, new Permission(2, 0), true));
        section.getEvents().add(new Event(11, "E11", null, null, 0, new Permission(2, 0), true));
        // The section goes into the config whose base node is 3, the board the reader below is
        // built for; the reader returns one state per event in it, which the size check of 2
        // relies on.
        project.getBSWConfigByBaseNodeNumber(3).getFMNSections().add(section);

        EventListwithMasters lists = new EventListwithMasters(project);
        List<Integer> masters = new ArrayList<Integer>();
        for (EventList l : lists.getAllMasterLists()) {
            masters.add(l.getMaster().getNodeNumber());
        }
        // The order of this string matters: it is the order getAllMasterLists returns, not a
        // sorted copy.
        assertEquals("[3, 7]", masters.toString());

        // event 10 came and went, event 11 is active
        FakeUnit unit = new FakeUnit(m -> new short[] { 0, (short) (m.getCommandId() == 1 ? 0x01 : 0x02) });
        // The fake answers command 1 with status 0 and 0x01, and every other command with 0x02;
        // FMNFilter is built with 1, the same number the section was created with.
        List<EventState> states = EventMemoryFactory.createReader(unit, lists.getEList(project.getBoardByNodeNumber(3)),
                new FMNFilter(1), false).read();
        // The expected states match State.parseEsraInt: 0x01 gives VOLATILE for event 10, 0x02
        // gives CURRENT for event 11.
        assertEquals(2, states.size());
        assertEquals(State.VOLATILE, states.get(0).getState());
        assertEquals("E11", states.get(1).getEvent().getName());
        assertEquals(State.CURRENT, states.get(1).getState());
    }
}
