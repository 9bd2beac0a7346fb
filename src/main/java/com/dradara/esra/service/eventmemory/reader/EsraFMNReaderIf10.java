/*
 * Reads the failing events of one board's FMN sections over a terminal connection and turns them
 * into EventState objects, optionally with counters. The constructor first maps each section Event
 * to its AbsoluteEvent from the board's EventList, then picks the sections to read. read walks
 * those sections, checks the array sizes and attaches counters. The connection, board, list and
 * filter used here are inherited from TchFMNReader.
 */
package com.dradara.esra.service.eventmemory.reader;

import com.dradara.data.ConfigRefSection;
import com.dradara.data.Event;
import com.dradara.data.Section;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.eventmemory.AbsoluteEvent;
import com.dradara.esra.service.eventmemory.EventList;
import com.dradara.esra.service.eventmemory.EventMemoryException;
import com.dradara.esra.service.eventmemory.EventMemoryInconsistentException;
import com.dradara.esra.service.eventmemory.EventMemoryReader;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.service.eventmemory.IFMNFilter;
import com.dradara.esra.service.eventmemory.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsraFMNReaderIf10 extends TchFMNReader implements EventMemoryReader {

    /**
     * Sections holding at least one event the filter wants; each section appears at most once.
     */
    protected List<Section> sectionsToRead = new ArrayList<>();
    private Map<Event, AbsoluteEvent> map = new HashMap<>();

    public EsraFMNReaderIf10(AbstractTCHConnection connection, EventList list, IFMNFilter filter, int interfaceId, boolean strictCheckIsNeeded) {
        super(connection, list, filter, interfaceId, strictCheckIsNeeded);
        // Must run before the selection below, which looks events up in map.
        initEvents();
        for (Section s : board.getBSWConfig().getFMNSections()) {
            // Sections referring to a master's events are never read from this board.
            if (s instanceof ConfigRefSection && ((ConfigRefSection) s).getType() == ConfigRefSection.TYPE.MASTER_EVENT_SECTION) {
                continue;
            }
            for (Event e : s.getEvents()) {
                if (filter.shouldBeRead(map.get(e))) {
                    sectionsToRead.add(s);
                    // One matching event is enough to read the whole section.
                    break;
                }
            }
        }

    }

    /**
     * Events are matched by reference, so only AbsoluteEvents whose getE returns the very same
     * Event object are mapped. getEventList copies the list on each pass of the outer loops.
     */
    private void initEvents() {
        for (Section s : board.getBSWConfig().getFMNSections()) {
            for (Event e : s.getEvents()) {
                for (AbsoluteEvent ae : list.getEventList()) {
                    if (ae.getE() == e) {
                        map.put(e, ae);
                    }
                }
            }
        }
    }

    @Override
    public List<EventState> read() throws EventMemoryException, CommunicationException, EventMemoryInconsistentException {
        ArrayList<EventState> events = new ArrayList<>();
        int numberOfReadEventRoundedUpTo8Times = 0;
        int numberOfProjectEventRoundedUpTo8Times = 0;
        for (Section section : sectionsToRead) {
            // A section whose event list is null counts as zero project events.
            numberOfProjectEventRoundedUpTo8Times += (roundUpTo8Times(section.getEvents() == null ? 0 : section.getEvents().size()));
            numberOfReadEventRoundedUpTo8Times += readEventsFromSection(section, events);
        }
        List<AbsoluteEvent> projectEvents = list.getEventList();
        // Runs only after every section has been read, on the totals over all sections.
        checkEventArraySizes(numberOfReadEventRoundedUpTo8Times, numberOfProjectEventRoundedUpTo8Times);
        if (filter.readCounters() && numberOfProjectEventRoundedUpTo8Times > 0) {
            // Counters are fetched once for the whole board, up to the index of the last used
            // event in the list.
            short eventCounterArray[] = readCounters(connection, board.getNodeNumber(), list.getLastUsedEvent());
            checkCounterArraySizes(eventCounterArray == null ? 0 : eventCounterArray.length, roundUpTo8Times(projectEvents.size()));

            for (EventState es : events) {
                // Only failing states that carry an event get a counter.
                if (es.getState() == State.NO_ERROR || es.getEvent() == null) {
                    continue;
                }
                // the index in the project event list is used as index into the counter array
                for (int i = 0; i < projectEvents.size() && (eventCounterArray == null || i < eventCounterArray.length); i++) {
                    if (es.getEvent().getID() == projectEvents.get(i).getID()) {
                        // Without a counter array, each matched failing event gets -1.
                        es.setCounter(eventCounterArray != null ? eventCounterArray[i] : -1);
                        break;
                    }
                }

            }
        }

        return events;
    }

    /**
     * Sends two requests, sub-commands 1 and 2, both carrying the section id. The casts to short
     * keep only the low 16 bits of the node and section id. Returns the length of the array the
     * board sent rather than the number of section events, so the caller's totals include any
     * entries beyond the section's events.
     */
    private int readEventsFromSection(Section section, List<EventState> eventList) throws EventMemoryException, CommunicationException, EventMemoryInconsistentException {
        int node = board.getNodeNumber();
        TerminalMessage readGone = new TerminalMessage((short) node,
                SERVICE_ID, (short) 1, new short[]{(short) section.getSectionId()});
        TerminalMessage readActual = new TerminalMessage((short) node,
                SERVICE_ID, (short) 2, new short[]{(short) section.getSectionId()});

        byte[] eventArray = readAllErrors(connection, node, readGone, readActual);

        // Bounded by both lengths, so extra array entries and extra section events are skipped. An
        // unused event never produces a state, even with a non-zero byte.
        for (int i = 0; i < section.getEvents().size() && i < eventArray.length; i++) {
            Event event = section.getEvents().get(i);
            if (event.isUsed()) {
                if (eventArray[i] != 0x0) { // non-zero value means failing event
                    AbsoluteEvent absoluteEvent = map.get(event);
                    // The byte is decoded by State.parseEsraInt, and the state is tied to the
                    // AbsoluteEvent mapped for this event.
                    EventState eventState = new EventState(-1, State.parseEsraInt(eventArray[i]), absoluteEvent);
                    eventList.add(eventState);
                }
            }
        }

        return eventArray.length;
    }
}
