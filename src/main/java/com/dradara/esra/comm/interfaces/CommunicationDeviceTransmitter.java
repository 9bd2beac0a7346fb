/*
 * Singleton broadcaster that is itself a device listener: setDevice forwards the chosen device to
 * every element of that listener type that the Transmitter base returns.
 */
package com.dradara.esra.comm.interfaces;

import com.dradara.esra.comm.IDevice;
import com.dradara.util.Transmitter;

/**
 * Passes the choice of another communication device on to all its listeners.
 */
public class CommunicationDeviceTransmitter extends Transmitter implements ICommunicationDeviceTransmitter {

    private static final CommunicationDeviceTransmitter instance = new CommunicationDeviceTransmitter();

    public static CommunicationDeviceTransmitter get() {
        return instance;
    }

    @Override
    public void setDevice(IDevice device) {
        for (ICommunicationDeviceTransmitter listener : elements(ICommunicationDeviceTransmitter.class)) {
            listener.setDevice(device);
        }
    }
}
