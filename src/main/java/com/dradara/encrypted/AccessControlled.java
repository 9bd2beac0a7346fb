package com.dradara.encrypted;

/**
 * Resource that a CreateAction reserves through the framework by implementing this interface:
 * the access controlled channel of a DCU V3 unit.
 */
public interface AccessControlled {
}
