/*
 * Collects the net variables of one board together with the value each is to be forced to, in two
 * lists that put keeps index-aligned; the getters hand out those live lists.
 */
package com.dradara.esra.service.netvar;

import java.util.ArrayList;
import java.util.List;

/**
 * The net variables of one board to force, with their values.
 */
public class ADIWriteNVMessage {

    private final List<BoardNetVar> netVars = new ArrayList<BoardNetVar>();
    private final List<Long> values = new ArrayList<Long>();

    /**
     * Adds a net variable, or replaces its value.
     */
    public void put(BoardNetVar netVar, long value) {
        // BoardNetVar does not override equals, so only the very same instance is found here;
        // another object for the same board and id is added as a new entry.
        int index = netVars.indexOf(netVar);
        if (index < 0) {
            netVars.add(netVar);
            values.add(value);
        } else {
            values.set(index, value);
        }
    }

    public List<BoardNetVar> getNetVars() {
        return netVars;
    }

    public List<Long> getValues() {
        return values;
    }
}
