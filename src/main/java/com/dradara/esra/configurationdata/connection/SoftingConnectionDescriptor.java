/*
 * Makes the CAN connection settings for a Softing adapter; unlike the other CAN adapters, a
 * canType given by the caller is kept.
 */
package com.dradara.esra.configurationdata.connection;

import java.util.Map;

/**
 * Describes a connection over a Softing CAN adapter (canType 5 for a CAN card, 7 for PCI, 10 for
 * USB, 15 for CANpro USB, the default).
 */
public class SoftingConnectionDescriptor extends CanConnectionDescriptor {

    public SoftingConnectionDescriptor(Map<String, String> properties) {
        super(properties);
        // The check is made on the map passed in, so a given canType such as 7 stays, and only a
        // missing one becomes 15.
        if (!properties.containsKey("canType")) {
            this.properties.put("canType", "15");
        }
    }
}
