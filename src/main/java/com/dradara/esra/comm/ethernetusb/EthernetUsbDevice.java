/*
 * Ethernet device that differs from the base only in id, type and name. The inherited static get()
 * returns the plain Ethernet singleton, so instances of this class come only from its constructor.
 */
package com.dradara.esra.comm.ethernetusb;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.ethernet.EthernetDevice;

/**
 * The Ethernet interface of a unit reached over its USB port (Ethernet over USB). Its connection
 * goes to the address of the Ethernet settings, like that of {@link EthernetDevice}.
 */
public class EthernetUsbDevice extends EthernetDevice {

    @Override
    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.ETHERNET_USB;
    }

    @Override
    public DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.ETHERNET_USB;
    }

    @Override
    public String getDeviceName() {
        return "Ethernet USB";
    }
}
