/*
 * The device kinds a connection reports; NULL_DEVICE is what AbstractConnection returns when it
 * has no device.
 */
package com.dradara.esra.comm;

/**
 * The kinds of communication device a connection can run on.
 */
public enum DEVICE_TYPE {
    NULL_DEVICE, CAN, ETHERNET, ETHERNET_FORCE_MODE, ETHERNET_USB, DCU_V3, UNCONNECTED_SERIAL_DEVICE
}
