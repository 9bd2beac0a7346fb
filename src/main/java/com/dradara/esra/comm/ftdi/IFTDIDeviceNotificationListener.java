/*
 * Callback for USB plug events; the listener learns only whether a device was added or removed,
 * not which device it was.
 */
package com.dradara.esra.comm.ftdi;

/**
 * Told when a USB (FTDI) device is plugged in or removed.
 */
public interface IFTDIDeviceNotificationListener {

    /**
     * What happened to the device.
     */
    enum TYPE {
        ADDED, REMOVED
    }

    void ftdiNotification(TYPE type);
}
