/*
 * Creator that makes a new CanSimulatorDevice on the stored file path each time create is called.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;

/**
 * Makes a CAN simulator device for a simulator data file.
 */
public class CanSimulatorCreator implements IDeviceCreator {

    private final String filePath;

    public CanSimulatorCreator(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Every call gives a separate device that reads the same file.
     */
    public IDevice create() {
        return new CanSimulatorDevice(filePath);
    }
}
