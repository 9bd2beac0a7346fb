/*
 * Describes one IXXAT adapter by its serial number, with a fixed baud rate of 250. Equality, the
 * hash and the creator all rest on the serial number, so a device rebuilt by its creator equals
 * the original.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;

/**
 * An IXXAT CAN adapter, chosen by its serial number.
 */
public class IXXATDevice extends CanBasedDevice {

    private static final int DEFAULT_BAUDRATE = 250;

    private final String serialNumber;

    private IXXATDevice(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * @param serialNumber the serial number of the adapter; empty for the first one found
     */
    public static IXXATDevice create(String serialNumber) {
        // Null becomes the empty string, so equals, hashCode and toString never meet a null serial
        // number.
        return new IXXATDevice(serialNumber == null ? "" : serialNumber);
    }

    public int getBaudrate() {
        return DEFAULT_BAUDRATE;
    }

    public String getUsedSerialNumber() {
        return serialNumber;
    }

    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.IXXAT;
    }

    public String getDeviceName() {
        return "IXXAT";
    }

    public IDeviceCreator getCreator() {
        return new IDeviceCreator() {
            // Captures only the serial number, which is all the device holds, and goes through
            // create again.
            public IDevice create() {
                return IXXATDevice.create(serialNumber);
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IXXATDevice && ((IXXATDevice) o).serialNumber.equals(serialNumber);
    }

    @Override
    public int hashCode() {
        return serialNumber.hashCode();
    }

    @Override
    public String toString() {
        // For example serial number "HW123" gives "IXXAT HW123", and an empty serial number gives
        // just "IXXAT".
        return getDeviceName() + (serialNumber.length() > 0 ? " " + serialNumber : "");
    }
}
