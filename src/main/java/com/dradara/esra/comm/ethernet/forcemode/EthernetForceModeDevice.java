/*
 * Ethernet device that differs from the base only in id, type and name. Connections, settings and
 * creator behave as in EthernetDevice, with the creator handing back this very instance.
 */
package com.dradara.esra.comm.ethernet.forcemode;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.ethernet.EthernetDevice;

/**
 * The Ethernet device in force mode, used to reach a unit whose application does not run (such
 * as during a software installation).
 */
public class EthernetForceModeDevice extends EthernetDevice {

    @Override
    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.ETHERNET_FORCE_MODE;
    }

    @Override
    public DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.ETHERNET_FORCE_MODE;
    }

    @Override
    public String getDeviceName() {
        return "Ethernet (force mode)";
    }
}
