/*
 * Describes a communication device through which connections to the units run. A device is
 * identified by its id, type and name. It is opened with initDevice, asked to add its connections
 * to the connection manager, and released with close. getCreator yields a factory that rebuilds
 * the device from its settings.
 */
package com.dradara.esra.comm;

import com.dradara.esra.comm.exception.DeviceFailureException;

/**
 * A communication device (an adapter or a simulator) over which connections to the units run.
 */
public interface IDevice {

    /**
     * The devices the program knows.
     */
    enum DEVICE_ID {
        NULL_DEVICE, ETHERNET, ETHERNET_FORCE_MODE, ETHERNET_USB, SYSTEC_USB, IXXAT, SOFTING, VECTOR, KBCANUSB, SERIAL, DCU_V3, SIMULATOR
    }

    DEVICE_ID getDeviceId();

    DEVICE_TYPE getDeviceType();

    String getDeviceName();

    /**
     * Opens the adapter (or its driver).
     */
    void initDevice() throws DeviceFailureException;

    boolean isInitialized();

    /**
     * @return whether the driver of the adapter is installed
     */
    boolean isDriverAvailable();

    /**
     * Adds the connections of this device to the connection manager of {@link EsraComm}.
     */
    void createConnections();

    /**
     * @return a creator that makes this device again, for example at the next start
     */
    IDeviceCreator getCreator();

    /**
     * Releases the adapter.
     */
    void close();
}
