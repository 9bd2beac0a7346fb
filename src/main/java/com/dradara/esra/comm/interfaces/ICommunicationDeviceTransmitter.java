/*
 * Listener for the choice of communication device, implemented as well by the broadcaster that
 * fans the choice out.
 */
package com.dradara.esra.comm.interfaces;

import com.dradara.esra.comm.IDevice;

/**
 * Told when another communication device is chosen.
 */
public interface ICommunicationDeviceTransmitter {

    void setDevice(IDevice device);
}
