/*
 * Numbers objects by identity, so two equal but distinct objects get different IDs, and the same
 * object keeps its ID until releaseIDMap.
 */
package com.dradara.measurement.handlers.xml;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Gives the objects written into a configuration file their IDs, counting up from a first ID.
 * Each object keeps its ID until the map is released.
 */
public class XMLBuilderHelper {

    private final Map<Object, Integer> idMap = new IdentityHashMap<Object, Integer>();
    private int nextId;

    public XMLBuilderHelper(int firstId) {
        nextId = firstId;
    }

    /**
     * The ID of the object, a new one the first time it is asked for.
     */
    public int getID(Object object) {
        Integer id = idMap.get(object);
        if (id == null) {
            // Example: with firstId 1, getID(a) gives 1, getID(b) gives 2, and getID(a) again
            // gives 1.
            id = nextId++;
            idMap.put(object, id);
        }
        return id;
    }

    public void releaseIDMap() {
        // Only the map is cleared; nextId keeps counting, so the next new object gets the
        // following number, not firstId.
        idMap.clear();
    }
}
