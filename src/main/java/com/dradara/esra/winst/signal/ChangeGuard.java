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
        return confirmGroupChange();
    }

    /**
     * Adds the guard's entries for a group to its popup menu.
     */
    default void addMenuItems(BoardSignalGroup group, JPopupMenu menu) {
    }

    /**
     * Prepares the popup menu of a group before it is shown.
     */
    default void prepareGroupMenu(BoardSignalGroup group, JPopupMenu menu) {
        addMenuItems(group, menu);
    }
}
