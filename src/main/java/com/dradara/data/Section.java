/*
 * One fault memory section, identified by its id, with a mutable list of events; XMLReader appends
 * events to it in document order.
 */
package com.dradara.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a board's fault memory and the events it holds.
 */
public class Section {

    private final int sectionId;
    /**
     * Starts empty. setEvents replaces the list object itself, so afterwards the caller's list and
     * the section's are the same.
     */
    private List<Event> events = new ArrayList<Event>();

    public Section(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
