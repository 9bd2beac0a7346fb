/*
 * Rebuilds a device from the settings captured when the creator was made.
 */
package com.dradara.esra.comm;

/**
 * Makes a device again from the settings it was chosen with.
 */
public interface IDeviceCreator {

    IDevice create();
}
