package com.dradara.encrypted;

/**
 * Resource that a CreateAction reserves through the framework by implementing this interface:
 * services that depend on the connected hardware type and close when it changes.
 */
public interface HardwareTypeDependent {
}
