/*
 * Lists the serial ports of the PC. getComPortsName always returns a new, empty, modifiable list,
 * so a caller may add to it without affecting later calls.
 */
package com.dradara.esra.comm.directcan;

import java.util.ArrayList;
import java.util.List;

/**
 * The serial ports of the PC. Listing them needs the native serial port driver, which is not part
 * of this program; without it no port is found.
 */
public final class SerialPort {

    private SerialPort() {
    }

    /**
     * @return the serial ports found: none without the native driver
     */
    public static List<SerialPortInformation> getComPortsName() {
        return new ArrayList<SerialPortInformation>();
    }
}
