/*
 * Marks the absence of a connection and is told apart from the other descriptors by its "type"
 * property.
 */
package com.dradara.measurement.configurationdata.connection;

import com.dradara.measurement.configurationdata.IConnectionDescriptor;
import com.dradara.util.KBResourceBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes no connection: its channels are not measured.
 */
public class NoConnectionDescriptor implements IConnectionDescriptor {

    public NoConnectionDescriptor() {
    }

    /**
     * @return the properties of the descriptor; "type" is "noConnection"
     */
    public Map<String, String> getProperties() {
        // Built afresh on each call; changes to the returned map are not seen by later calls.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("type", "noConnection");
        return properties;
    }

    public String getDescription() {
        // Looks up the "No_connection" text in the bundle each time it is asked.
        return KBResourceBundle.getBundle("com/dradara/esra/comm/CommResourceBundle").getString("No_connection");
    }
}
