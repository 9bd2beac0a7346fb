/*
 * Describes one internal error of the basic software and maps cause IDs to their texts; cause
 * texts are added after construction.
 */
package com.dradara.data;

import java.util.HashMap;
import java.util.Map;

/**
 * One internal error of the basic software: its name, description and the texts of its causes.
 * An old-style error has no cause texts.
 */
public class InternalBSWError {

    private final String name;
    private final String description;
    private final Map<Integer, String> causes = new HashMap<Integer, String>();
    private final boolean oldStyle;

    public InternalBSWError(String name, String description, boolean oldStyle) {
        this.name = name;
        this.description = description;
        this.oldStyle = oldStyle;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isOldStyle() {
        return oldStyle;
    }

    public void addCause(int causeID, String text) {
        // A second text for the same cause ID replaces the first.
        causes.put(causeID, text);
    }

    /** The text of the cause, or null when it is not described. */
    public String getCauseDesc(int causeID) {
        // Looks the ID up directly; an ID that was never added yields null.
        return causes.get(causeID);
    }
}
