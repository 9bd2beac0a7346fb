/*
 * Device for a KB CAN USB adapter, tying a serial port to a port object. The constructor stores
 * the serial port in that object, so the device and the object share state. The creator rebuilds a
 * device with the same port object and the serial port read when getCreator was called.
 */
package com.dradara.esra.comm.kbcanusb;

import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;
import com.dradara.esra.comm.directcan.CanBasedDevice;
import com.dradara.esra.comm.directcan.SerialPortInformation;

/**
 * A KB CAN USB adapter, reached over the serial port its USB driver offers.
 */
public class KBCANUSBDevice extends CanBasedDevice {

    private final KBCANUSBPort canPort;

    public KBCANUSBDevice(SerialPortInformation port, KBCANUSBPort canPort) {
        this.canPort = canPort;
        canPort.setPort(port);
    }

    public KBCANUSBPort getCanPort() {
        return canPort;
    }

    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.KBCANUSB;
    }

    public String getDeviceName() {
        return "KB CAN USB";
    }

    public IDeviceCreator getCreator() {
        // Captured now, so when the creator later runs, the new device's constructor sets this
        // earlier port back on the shared port object.
        final SerialPortInformation port = canPort.getPort();
        return new IDeviceCreator() {
            public IDevice create() {
                return new KBCANUSBDevice(port, canPort);
            }
        };
    }

    @Override
    public String toString() {
        // Without a serial port, only the device name is shown.
        return getDeviceName() + (canPort.getPort() != null ? " - " + canPort.getPort().getCommName() : "");
    }
}
