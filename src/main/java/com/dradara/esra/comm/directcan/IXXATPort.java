/*
 * Reports the IXXAT driver as missing: isDeviceTypeSupported always returns false.
 */
package com.dradara.esra.comm.directcan;

/**
 * The driver of the IXXAT CAN adapters: native code that is not part of this program.
 */
public final class IXXATPort {

    private IXXATPort() {
    }

    /**
     * @return whether the driver is installed: never here
     */
    public static boolean isDeviceTypeSupported() {
        return false;
    }
}
