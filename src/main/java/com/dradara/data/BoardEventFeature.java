/*
 * Collects the events a configuration's boards report and links each event back to this feature as
 * it is added.
 */
package com.dradara.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The events that the boards of a configuration report.
 */
public class BoardEventFeature extends BSWConfigFeature {

    private final List<Event> events = new ArrayList<Event>();

    /** Adds an event that this feature lists. */
    public void addEvent(Event event) {
        events.add(event);
        event.setFeature(this);
    }

    public List<Event> getEvents() {
        // Live list; events added straight to it get no back link.
        return events;
    }
}
