/*
 * Wraps a copy of the stored properties with type forced to "canConnection" and reads typed values
 * from it on each call. Numeric reads give 0 for missing or non-numeric text, and the string reads
 * fall back to empty text or a generated name. getProperties hands out the internal map, so
 * changes made through it show in later reads.
 */
package com.dradara.esra.configurationdata.connection;

import com.dradara.measurement.configurationdata.IConnectionDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a connection over a CAN adapter by its properties: the kind of adapter (canType: 5, 7,
 * 10 or 15 for Softing, 23 for IXXAT, 37 for Vector, 999 for KB CAN USB), its COM port, serial
 * number and channel.
 */
public class CanConnectionDescriptor implements IConnectionDescriptor {

    protected final Map<String, String> properties;

    /**
     * @param properties the properties as stored in the measurement file
     */
    public CanConnectionDescriptor(Map<String, String> properties) {
        // Copying keeps later changes to the caller's map out, and the put after the copy
        // overwrites any stored type.
        this.properties = new HashMap<String, String>(properties);
        this.properties.put("type", "canConnection");
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    private int intProperty(String key) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing key gives 0
            // as well.
            return Integer.parseInt(properties.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getCanType() {
        return intProperty("canType");
    }

    public int getComPort() {
        return intProperty("comPort");
    }

    public int getChannel() {
        return intProperty("channel");
    }

    public String getSerialNum() {
        String serial = properties.get("serialNum");
        return serial == null ? "" : serial;
    }

    public String getName() {
        String name = properties.get("name");
        // canType 23 without a name gives "CAN 23".
        return name == null ? "CAN " + getCanType() : name;
    }

    public String getDescription() {
        // Name "CAN 5", comPort 3 and serial "A1" give "CAN 5 (COM3) A1"; port 0 and an empty
        // serial leave only the name.
        return getName() + (getComPort() > 0 ? " (COM" + getComPort() + ")" : "")
                + (getSerialNum().length() > 0 ? " " + getSerialNum() : "");
    }
}
