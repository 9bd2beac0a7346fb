/*
 * Holder of an adapter's serial port. The setter is package visible, so only this package, as in
 * the device constructor, can change it.
 */
package com.dradara.esra.comm.kbcanusb;

import com.dradara.esra.comm.directcan.SerialPortInformation;

/**
 * The port through which a KB CAN USB adapter is reached: the serial port its driver offers.
 */
public class KBCANUSBPort {

    private SerialPortInformation port;

    /**
     * @return the serial port of the adapter, null before the adapter was opened on one
     */
    public SerialPortInformation getPort() {
        return port;
    }

    void setPort(SerialPortInformation port) {
        this.port = port;
    }
}
