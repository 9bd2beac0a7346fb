package com.dradara.encrypted;

/**
 * Resource that a CreateAction reserves through the framework by implementing this interface:
 * the connection to the unit, used by one service at a time.
 */
public interface ConnectionAware {
}
