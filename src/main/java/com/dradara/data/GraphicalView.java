/*
 * Indexes controls by their ID in a hash map; adding a control whose ID is already present
 * replaces the earlier one.
 */
package com.dradara.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The controls (meters, LEDs, charts, tables) that graphical signal groups show their signals in,
 * by control ID.
 */
public class GraphicalView {

    private final Map<Integer, Control> controls = new HashMap<Integer, Control>();

    public void addControl(Control control) {
        controls.put(control.getId(), control);
    }

    /** The control of that ID, or null. */
    public Control getControl(int id) {
        return controls.get(id);
    }

    /** The controls, in no particular order. */
    public Collection<Control> getControls() {
        // A live view of the map's values, so later additions show up in it.
        return controls.values();
    }
}
