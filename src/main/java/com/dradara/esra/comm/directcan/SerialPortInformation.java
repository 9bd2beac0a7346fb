/*
 * Holds the four strings the system gives for a COM port. Only the name and description are read
 * back: the name through getCommName, and both through toString.
 */
package com.dradara.esra.comm.directcan;

/**
 * A serial (COM) port of the PC as the system lists it.
 */
public class SerialPortInformation {

    private final String commName;
    private final String description;
    private final String manufacturer;
    private final String hardwareId;

    public SerialPortInformation(String commName, String description, String manufacturer, String hardwareId) {
        this.commName = commName;
        this.description = description;
        this.manufacturer = manufacturer;
        this.hardwareId = hardwareId;
    }

    /**
     * @return the name of the port, such as COM4
     */
    public String getCommName() {
        return commName;
    }

    @Override
    public String toString() {
        // For example COM4 with the description "USB Serial" gives "COM4 (USB Serial)", and an
        // empty description gives "COM4". The description must not be null here.
        return commName + (description.length() > 0 ? " (" + description + ")" : "");
    }
}
