/*
 * Static, synchronized map from names to measurement actions, shared across the application so one
 * action can look up, enable or disable another. Registering again under the same name replaces
 * the earlier action, and clear removes all of them.
 */
package com.dradara.esra.winst.measurement.actions;

import com.dradara.measurement.handlers.filehandlers.ILastConfigRefresher;
import com.dradara.util.ui.KBAbstractAction;

import java.util.HashMap;
import java.util.Map;

/**
 * The measurement actions by name, so that a measurement opened by one action can reach the
 * others ("Open", "Last Configuration", "New Configuration", "Close").
 */
public class ActionRegistry {

    private static final Map<String, KBAbstractAction> ACTIONS = new HashMap<String, KBAbstractAction>();

    public static synchronized void register(String name, KBAbstractAction action) {
        ACTIONS.put(name, action);
    }

    /**
     * The action registered under the name, or null.
     */
    public static synchronized KBAbstractAction getAction(String name) {
        return ACTIONS.get(name);
    }

    /**
     * The action registered under the name when it refreshes the last configuration, otherwise
     * null.
     */
    public static synchronized Object getRefresher(String name) {
        KBAbstractAction action = ACTIONS.get(name);
        // Returns the action itself, typed as Object, only when it implements
        // ILastConfigRefresher, so a caller has to cast it before using it.
        return action instanceof ILastConfigRefresher ? action : null;
    }

    /**
     * Enables or disables the action registered under the name; an unknown name does nothing.
     */
    public static synchronized void setEnabled(String name, boolean enabled) {
        KBAbstractAction action = ACTIONS.get(name);
        if (action != null) {
            action.setEnabled(enabled);
        }
    }

    public static synchronized void clear() {
        ACTIONS.clear();
    }
}
