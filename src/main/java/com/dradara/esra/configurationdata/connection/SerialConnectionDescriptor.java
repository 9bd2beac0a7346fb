/*
 * Holds the settings of a serial connection in a string map whose type entry always reads
 * serialConnection. The port and baud rate are read from that map when asked for, so changes made
 * through getProperties show in them later. getDescription builds on getPort, so an unset port
 * still gives a description.
 */
package com.dradara.esra.configurationdata.connection;

import com.dradara.measurement.configurationdata.IConnectionDescriptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a connection over a serial port by the name of the port and the baud rate.
 */
public class SerialConnectionDescriptor implements IConnectionDescriptor {

    private final Map<String, String> properties;

    /**
     * @param properties the properties as stored in the measurement file
     */
    public SerialConnectionDescriptor(Map<String, String> properties) {
        // The given map is copied, so later changes to the caller's map do not reach this
        // descriptor; a null map throws NullPointerException here.
        this.properties = new HashMap<String, String>(properties);
        // This is put after the copy, so a type entry in the given properties is always replaced.
        this.properties.put("type", "serialConnection");
    }

    public Map<String, String> getProperties() {
        // This is the live map: a caller's put changes what getPort and getBaudrate return
        // afterwards.
        return properties;
    }

    /**
     * @return the name of the port, such as COM1; empty when none is set
     */
    public String getPort() {
        String port = properties.get("port");
        return port == null ? "" : port;
    }

    /**
     * @return the baud rate as text, null when none is set
     */
    public String getBaudrate() {
        return properties.get("baudrate");
    }

    public String getDescription() {
        // With no port set this yields "Serial " with a trailing space, because getPort gives the
        // empty string.
        return "Serial " + getPort();
    }
}
