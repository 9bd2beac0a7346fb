/*
 * Creates Softing devices through the package-private SoftingDevice constructor. Each call returns
 * a new instance, and the constructor turns a null channel into CAN1.
 */
package com.dradara.esra.comm.directcan;

/**
 * Makes the Softing device of a kind of adapter.
 */
public final class SoftingDeviceFactory {

    private SoftingDeviceFactory() {
    }

    /**
     * @param canChannel the channel of the adapter, null for CAN1
     * @param serialNumber the serial number of the adapter, -1 for the first one found
     */
    public static SoftingDevice getNewSoftingDevice(SoftingDevice.SOFTING_TYPE type, SoftingDevice.CAN_CHANNEL canChannel,
            long serialNumber) {
        return new SoftingDevice(type, canChannel, serialNumber);
    }
}
