package com.dradara.encrypted;

/**
 * Resource that a CreateAction reserves through the framework by implementing this interface:
 * the main activity (views, dialogs) of the program, of which only one runs at a time.
 */
public interface ActivityAware {
}
