/*
 * Provides the one shared device that stands for no selection. It reports an available driver, is
 * never initialized and adds no connections. Its creator returns the same instance, so the choice
 * of no device is kept when devices are rebuilt.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;

/**
 * Stands for "no communication device": it has no connections.
 */
public final class NullDevice implements IDevice {

    /**
     * Created eagerly; the private constructor and create make it the only instance.
     */
    private static final NullDevice instance = new NullDevice();

    private NullDevice() {
    }

    public static NullDevice create() {
        return instance;
    }

    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.NULL_DEVICE;
    }

    public DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.NULL_DEVICE;
    }

    public String getDeviceName() {
        return "No device";
    }

    public void initDevice() {
    }

    public boolean isInitialized() {
        return false;
    }

    /**
     * True, unlike CanBasedDevice, which reports its driver as missing.
     */
    public boolean isDriverAvailable() {
        return true;
    }

    public void createConnections() {
    }

    public IDeviceCreator getCreator() {
        return new IDeviceCreator() {
            public IDevice create() {
                return NullDevice.create();
            }
        };
    }

    public void close() {
    }

    @Override
    public String toString() {
        return getDeviceName();
    }
}
