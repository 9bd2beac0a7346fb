/*
 * Collects the events of one master board in insertion order and keeps a sorted set of the boards
 * whose events are marked used. The master is fixed at construction and is held apart from that
 * set.
 */
package com.dradara.esra.service.eventmemory;

import com.dradara.data.Board;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class EventList {



    protected Set<Board> slaves = new TreeSet<>();
    protected List<AbsoluteEvent> eventList = new ArrayList<>();
    private final Board master;

    public EventList(Board board) {
        master = board;
    }

    public void addElement(AbsoluteEvent newEvent) {
        eventList.add(newEvent);

        if (newEvent.isUsed()) {
            slaves.add(newEvent.getBoard());
        }

    }

    /**
     * Works like the one-argument form, but a false flag keeps the event's board out of the slave
     * set even when the event is used.
     */
    public void addElement(AbsoluteEvent newEvent, boolean registerAsSlave) {
        eventList.add(newEvent);

        if (newEvent.isUsed() && registerAsSlave) {
            slaves.add(newEvent.getBoard());
        }

    }

    public int size() {
        return eventList.size();
    }

    public Board getMaster() {
        return master;
    }

    public Set<Board> getBoards() {
        Set<Board> s = new HashSet<>();
        s.addAll(slaves);
        s.add(master);
        return s;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<Board> getSlaveBoards() {
        return slaves;
    }

    public List<AbsoluteEvent> getEventList() {
        return new ArrayList<>(eventList);
    }

    /**
     * Keeps the highest index of a used event. For unused, unused, used, unused it returns 2, and
     * with no used event or an empty list it returns 0.
     */
    public int getLastUsedEvent() {
        int last = 0;
        for (int i = 0; i < eventList.size(); i++) {
            AbsoluteEvent absoluteEvent = eventList.get(i);
            if (absoluteEvent.isUsed()) {
                last = i;
            }
        }
        return last;
    }
}
