/*
 * Makes the CAN connection settings for a Vector XL adapter: the properties go to the CAN
 * descriptor, and canType is then fixed at 37.
 */
package com.dradara.esra.configurationdata.connection;

import java.util.Map;

/**
 * Describes a connection over a Vector XL CAN adapter (canType 37).
 */
public class VectorConnectionDescriptor extends CanConnectionDescriptor {

    public VectorConnectionDescriptor(Map<String, String> properties) {
        super(properties);
        // This runs after the super constructor, so it overrides any canType the caller gave.
        this.properties.put("canType", "37");
    }
}
