/*
 * Makes the CAN connection settings for a KB CAN USB adapter: the properties go to the CAN
 * descriptor, and canType is then fixed at 999.
 */
package com.dradara.esra.configurationdata.connection;

import java.util.Map;

/**
 * Describes a connection over a KB CAN USB CAN adapter (canType 999).
 */
public class KBCANUSBConnectionDescriptor extends CanConnectionDescriptor {

    public KBCANUSBConnectionDescriptor(Map<String, String> properties) {
        super(properties);
        // This runs after the super constructor, so it replaces any canType in the given
        // properties.
        this.properties.put("canType", "999");
    }
}
