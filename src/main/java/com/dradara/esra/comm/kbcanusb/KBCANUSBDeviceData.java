/*
 * Immutable record of one found adapter, holding only its COM port number.
 */
package com.dradara.esra.comm.kbcanusb;

/**
 * A KB CAN USB adapter found on the PC, with the number of the COM port it got.
 */
public class KBCANUSBDeviceData {

    private final int comPort;

    public KBCANUSBDeviceData(int comPort) {
        this.comPort = comPort;
    }

    public int getComPort() {
        return comPort;
    }
}
