/*
 * Makes the CAN connection settings for an IXXAT adapter: the properties go to the CAN descriptor,
 * and canType is then fixed at 23.
 */
package com.dradara.esra.configurationdata.connection;

import java.util.Map;

/**
 * Describes a connection over a IXXAT CAN adapter (canType 23).
 */
public class IxxatConnectionDescriptor extends CanConnectionDescriptor {

    public IxxatConnectionDescriptor(Map<String, String> properties) {
        super(properties);
        // This runs after the super constructor, so it replaces any canType the caller gave.
        this.properties.put("canType", "23");
    }
}
