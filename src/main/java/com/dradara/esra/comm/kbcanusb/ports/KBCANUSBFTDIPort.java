/*
 * Port subclass that adds only a static support check, which always answers false; it adds no
 * state or behaviour to the port.
 */
package com.dradara.esra.comm.kbcanusb.ports;

import com.dradara.esra.comm.kbcanusb.KBCANUSBPort;

/**
 * The FTDI USB serial port of a KB CAN USB adapter. Its driver is native code that is not part of
 * this program.
 */
public class KBCANUSBFTDIPort extends KBCANUSBPort {

    /**
     * @return whether the FTDI driver is installed: never here
     */
    public static boolean isDeviceTypeSupported() {
        return false;
    }
}
