package com.dradara.encrypted;

/**
 * Resource that a CreateAction reserves through the framework by implementing this interface:
 * the main activity (views, dialogs) of the program, of which only one runs at a time.
 */
public interface ActivityAware {

    /**
     * Drops the actions that the activity registered; the activity keeps none by default.
     */
    default void clearActions() {
    }

    /**
     * Tells the activity that a project was opened; an activity that keeps nothing per
     * project ignores it.
     */
    default void projectOpened() {
    }
}
