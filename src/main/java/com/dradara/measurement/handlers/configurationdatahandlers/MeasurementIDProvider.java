/*
 * Hands out rising integer IDs and maps registered IDs to their elements; register lifts the
 * counter past any ID read from a file, so newId never repeats one.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the elements of a measurement configuration (measured channels, data sources) IDs that are
 * unique within it, and finds an element by its ID. The configuration files refer to elements by
 * these IDs.
 */
public class MeasurementIDProvider {

    private final Map<Integer, Object> elements = new HashMap<Integer, Object>();
    private int lastId = 0;

    /**
     * A new ID, above every ID given or registered so far.
     */
    public int newId() {
        // Pre-increment, so the first ID is 1; newId only reserves the number and does not
        // register anything.
        return ++lastId;
    }

    /**
     * Registers the element under its ID (a new one, or the one a file gave it).
     */
    public void register(int id, Object element) {
        elements.put(id, element);
        // E.g. with lastId 3 and a file ID of 7, lastId becomes 7 and the next newId gives 8;
        // registering an ID already in use replaces its element.
        lastId = Math.max(lastId, id);
    }

    /**
     * Frees the ID of the element; the IDs given so far are not given again.
     */
    public void remove(Object element) {
        // Matches by identity and drops every ID mapped to that element; lastId is left alone.
        elements.values().removeIf(e -> e == element);
    }

    /**
     * The element with the ID, or null.
     */
    public Object getMeasurementElement(int id) {
        return elements.get(id);
    }
}
