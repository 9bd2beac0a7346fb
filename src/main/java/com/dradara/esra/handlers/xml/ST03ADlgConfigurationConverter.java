package com.dradara.esra.handlers.xml;

/**
 * Turns old ST03A data log configurations into the current format and back. Objects of both
 * structures share the IDs of ST03AConfigurationConverter.
 */
public class ST03ADlgConfigurationConverter {

    /** The ID of the object, the same one every time it is asked for. */
    public static int getUniqueId(Object o) {
        return ST03AConfigurationConverter.getUniqueId(o);
    }
}
