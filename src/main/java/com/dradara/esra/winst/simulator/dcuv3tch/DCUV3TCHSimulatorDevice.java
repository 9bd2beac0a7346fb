/*
 * Acts as a DCU_V3 device without hardware: it reports a fixed simulator id, type and name, and
 * always counts as initialized with a driver present. On createConnections it registers one
 * SimulatorConnection on its data file with the shared connection manager. Its creator rebuilds an
 * equal device on the same path.
 */
package com.dradara.esra.winst.simulator.dcuv3tch;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;

import java.io.File;

/**
 * Device without hardware for a DCU terminal channel: its connection answers from a simulator
 * data file.
 */
public class DCUV3TCHSimulatorDevice implements IDevice {

    private final String filePath;

    public DCUV3TCHSimulatorDevice(String filePath) {
        this.filePath = filePath;
    }

    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.SIMULATOR;
    }

    public DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.DCU_V3;
    }

    public String getDeviceName() {
        return "Simulator";
    }

    /**
     * Nothing to set up, so isInitialized answers true at once.
     */
    public void initDevice() {
    }

    public boolean isInitialized() {
        return true;
    }

    public boolean isDriverAvailable() {
        return true;
    }

    public void createConnections() {
        EsraComm.get().getConnectionManager().addConnection(new SimulatorConnection(this, filePath));
    }

    public IDeviceCreator getCreator() {
        // The creator keeps the same file path, so a device it makes reads the same data file.
        return new IDeviceCreator() {
            public IDevice create() {
                return new DCUV3TCHSimulatorDevice(filePath);
            }
        };
    }

    /**
     * Holds nothing of its own to release.
     */
    public void close() {
    }

    @Override
    public String toString() {
        // Only the file name shows, so path sims/dcu.xml gives DCU Simulator(dcu.xml).
        return "DCU Simulator(" + new File(filePath).getName() + ")";
    }
}
