/*
 * Compares the device type of EsraComm's current device with a list fixed at construction.
 */
package com.dradara.encrypted;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;

import java.util.Arrays;
import java.util.List;

/**
 * Grants access when the current communication device is of one of the given types.
 */
public class DeviceTypeFilter extends AccessChecker {

    private final List<DEVICE_TYPE> deviceTypes;

    public DeviceTypeFilter(DEVICE_TYPE[] deviceTypes) {
        this.deviceTypes = Arrays.asList(deviceTypes);
    }

    @Override
    public boolean check() {
        // The device is looked up on every check, so a change of device is picked up; a refusal
        // sets no cause.
        return deviceTypes.contains(EsraComm.get().getDevice().getDeviceType());
    }
}
