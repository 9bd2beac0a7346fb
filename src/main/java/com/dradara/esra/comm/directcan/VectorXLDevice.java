/*
 * Represents one channel of a Vector XL adapter as a device. Instances come only from create,
 * since the constructor is private. Equality and hash rest on the channel alone, so two separately
 * created devices for CAN1 count as the same device.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;

/**
 * A Vector XL CAN adapter, on one of its CAN channels.
 */
public class VectorXLDevice extends CanBasedDevice {

    /**
     * The CAN channels of an adapter.
     */
    public enum CAN_CHANNEL {
        CAN1, CAN2
    }

    private final CAN_CHANNEL channel;

    private VectorXLDevice(CAN_CHANNEL channel) {
        this.channel = channel;
    }

    public static VectorXLDevice create(CAN_CHANNEL channel) {
        return new VectorXLDevice(channel);
    }

    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.VECTOR;
    }

    public String getDeviceName() {
        return "Vector XL";
    }

    /**
     * The creator captures this device's channel, so each create() call yields a new instance that
     * is equal to this one.
     */
    public IDeviceCreator getCreator() {
        return new IDeviceCreator() {
            public IDevice create() {
                return VectorXLDevice.create(channel);
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VectorXLDevice && ((VectorXLDevice) o).channel == channel;
    }

    @Override
    public int hashCode() {
        return channel.hashCode();
    }

    @Override
    public String toString() {
        // Prints, for example, "Vector XL CAN2".
        return getDeviceName() + " " + channel;
    }
}
