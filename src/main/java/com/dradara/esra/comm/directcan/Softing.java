/*
 * Reports the Softing driver as missing: isDeviceTypeSupported always returns false.
 */
package com.dradara.esra.comm.directcan;

/**
 * The driver of the Softing CAN adapters: native code that is not part of this program.
 */
public final class Softing {

    private Softing() {
    }

    /**
     * @return whether the driver is installed: never here
     */
    public static boolean isDeviceTypeSupported() {
        return false;
    }
}
