/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.dradara.measurement.handlers.configurationdatahandlers;

/**
 * No driver is installed for the device a connection needs.
 */
public class NoDeviceDriverException extends Exception {

    public NoDeviceDriverException(String message) {
        super(message);
    }
}
