/*
 * Gives out IDs by object identity from one shared, synchronized map; releaseIds empties it, so
 * counting restarts at 1.
 */
package com.dradara.esra.handlers.xml;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Turns old ST03A configurations into the current format. Each object of the old or the new
 * structure gets a unique ID, the same one every time it is asked for.
 */
public class ST03AConfigurationConverter {

    private static final Map<Object, Integer> IDS = new IdentityHashMap<Object, Integer>();

    /** The ID of the object, given at its first request; IDs count up from 1. */
    public static synchronized int getUniqueId(Object o) {
        Integer id = IDS.get(o);
        if (id == null) {
            // No entry is ever removed singly, so size plus one is always new: the third distinct
            // object gets 3, even when it equals an earlier one.
            id = IDS.size() + 1;
            IDS.put(o, id);
        }
        return id;
    }

    /** Forgets all IDs, once a conversion is done. */
    public static synchronized void releaseIds() {
        IDS.clear();
    }
}
