/*
 * Static gate for the Vector XL driver: no instance can be made, and the support check always
 * answers false.
 */
package com.dradara.esra.comm.directcan;

/**
 * The driver of the Vector XL CAN adapters: native code that is not part of this program.
 */
public final class VectorXLPort {

    private VectorXLPort() {
    }

    /**
     * @return whether the driver is installed: never here
     */
    public static boolean isDeviceTypeSupported() {
        return false;
    }
}
