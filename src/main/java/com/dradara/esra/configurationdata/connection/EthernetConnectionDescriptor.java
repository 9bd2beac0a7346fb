/*
 * Wraps a copy of the stored properties with type forced to "ethernetConnection". Address and port
 * are parsed on each call, and getProperties hands out that internal copy.
 */
package com.dradara.esra.configurationdata.connection;

import com.dradara.data.Address;
import com.dradara.measurement.configurationdata.IConnectionDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a connection over Ethernet by the address and port of the unit.
 */
public class EthernetConnectionDescriptor implements IConnectionDescriptor {

    private final Map<String, String> properties;

    /**
     * @param properties the properties as stored in the measurement file
     */
    public EthernetConnectionDescriptor(Map<String, String> properties) {
        this.properties = new HashMap<String, String>(properties);
        this.properties.put("type", "ethernetConnection");
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * @return the address of the unit, null when none is set
     */
    public Address getAddress() {
        String address = properties.get("address");
        return address == null ? null : new Address(address);
    }

    /**
     * @return the port of the unit, 0 when none is set
     */
    public int getPort() {
        try {
            // A missing port reaches parseInt as null, throws NumberFormatException and gives 0.
            return Integer.parseInt(properties.get("port"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getDescription() {
        // Uses the raw address text, so with no address or port set this reads "Ethernet null:0".
        return "Ethernet " + properties.get("address") + ":" + getPort();
    }
}
