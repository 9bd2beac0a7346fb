/*
 * Describes a virtual connection; like the other descriptors it has no state, so every instance
 * gives the same properties and description.
 */
package com.dradara.measurement.configurationdata.connection;

import com.dradara.measurement.configurationdata.IConnectionDescriptor;
import com.dradara.util.KBResourceBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a connection to a device of the PC (such as an SU06A box) instead of a unit.
 */
public class VirtualConnectionDescriptor implements IConnectionDescriptor {

    public VirtualConnectionDescriptor() {
    }

    /**
     * @return the properties of the descriptor; "type" is "virtualConnection"
     */
    public Map<String, String> getProperties() {
        // Each call returns a fresh map with one entry.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("type", "virtualConnection");
        return properties;
    }

    public String getDescription() {
        // The description comes from the comm bundle under "Virtual_connection" on every call.
        return KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle").getString("Virtual_connection");
    }
}
