/*
 * Adapter lookup that never finds an adapter: the support check always answers false, and
 * getDevices always returns a new, empty, modifiable list.
 */
package com.dradara.esra.comm.kbcanusb;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the KB CAN USB adapters attached to the PC through the FTDI driver, native code that is
 * not part of this program: without it no adapter is found.
 */
public class KBCANUSBHelper {

    /**
     * @return whether the driver is installed: never here
     */
    public static boolean isDeviceTypeSupported() {
        return false;
    }

    /**
     * @return the adapters found
     */
    public List<KBCANUSBDeviceData> getDevices() {
        return new ArrayList<KBCANUSBDeviceData>();
    }
}
