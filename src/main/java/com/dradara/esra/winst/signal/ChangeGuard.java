/*
 * Callback consulted by a signal view before it switches groups. Only confirmGroupChange must be
 * implemented: isChangeAllowed defaults to it, and prepareGroupMenu defaults to onGroupSelected,
 * which does nothing unless overridden.
 */
package com.dradara.esra.winst.signal;

import com.dradara.data.BoardSignalGroup;

import javax.swing.JPopupMenu;

/**
 * Asked before the selected signal group of a signal view changes, since a change ends forcing.
 */
public interface ChangeGuard {

    /**
     * @return true if the group may change; may ask the user
     */
    boolean confirmGroupChange();

    /**
     * @return true if the group may change
     */
    default boolean isChangeAllowed() {
        // By default every permission check runs the confirmation, which may ask the user.
        return confirmGroupChange();
    }

    /**
     * Told when the signal panel shows another group, with the panel's popup menu.
     */
    default void onGroupSelected(BoardSignalGroup group, JPopupMenu menu) {
    }

    /**
     * Prepares the popup menu of a group before it is shown.
     */
    default void prepareGroupMenu(BoardSignalGroup group, JPopupMenu menu) {
        // Defaults to the selection hook, so an implementation that fills the menu on selection
        // also fills it before display.
        onGroupSelected(group, menu);
    }
}
