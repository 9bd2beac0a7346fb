/*
 * Marks the default connection by its "type" property and takes its description from the comm
 * resource bundle.
 */
package com.dradara.measurement.configurationdata.connection;

import com.dradara.measurement.configurationdata.IConnectionDescriptor;
import com.dradara.util.KBResourceBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the connection of the device chosen in WinST.
 */
public class DefaultConnectionDescriptor implements IConnectionDescriptor {

    public DefaultConnectionDescriptor() {
    }

    /**
     * @return the properties of the descriptor; "type" is "defaultConnection"
     */
    public Map<String, String> getProperties() {
        // A new map on each call, so a caller that changes it leaves later results unchanged.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("type", "defaultConnection");
        return properties;
    }

    public String getDescription() {
        // The text is looked up under the key "Default_connection" on every call.
        return KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle").getString("Default_connection");
    }
}
