/*
 * Ethernet device whose connections are simulator connections reading a data file path.
 */
package com.dradara.esra.winst.simulator;

import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.ethernet.EthernetDevice;

import java.io.File;

/**
 * Ethernet device without hardware: its connection answers from a simulator data file.
 */
public class EthernetSimulatorDevice extends EthernetDevice {

    private final String filePath;

    public EthernetSimulatorDevice(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void createConnections() {
        // Registers one new connection with the shared connection manager each time it is called.
        EsraComm.get().getConnectionManager().addConnection(new EthernetSimulatorConnection(this, filePath));
    }

    @Override
    public String toString() {
        // Only the file name shows, so path sims/board.xml gives Ethernet Simulator(board.xml).
        return "Ethernet Simulator(" + new File(filePath).getName() + ")";
    }
}
