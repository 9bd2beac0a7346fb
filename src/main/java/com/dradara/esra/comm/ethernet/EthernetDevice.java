/*
 * Singleton device for the PC's network card. createConnections registers one EthernetConnection
 * built from the address and port the settings hold at that moment. The creator hands back this
 * same instance instead of a new one, and initialisation, driver checks and closing have nothing
 * to do. Subclasses change only id, type and name.
 */
package com.dradara.esra.comm.ethernet;

import com.dradara.data.Address;
import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;
import com.dradara.esra.comm.ui.EthernetOptionDevice;

/**
 * The network card of the PC: its connection goes to the address and port of the Ethernet
 * settings ({@link EthernetOptionDevice}).
 */
public class EthernetDevice implements IDevice {

    /**
     * Created when the class loads; the protected constructor lets subclasses exist besides this
     * singleton.
     */
    private static final EthernetDevice instance = new EthernetDevice();

    protected EthernetDevice() {
    }

    public static EthernetDevice get() {
        return instance;
    }

    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.ETHERNET;
    }

    public DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.ETHERNET;
    }

    public String getDeviceName() {
        return "Ethernet";
    }

    public void initDevice() {
    }

    public boolean isInitialized() {
        return true;
    }

    public boolean isDriverAvailable() {
        return true;
    }

    public void createConnections() {
        // Every call adds one more connection. The address is fixed here, but the connection still
        // falls back to the settings when its text is empty.
        EsraComm.get().getConnectionManager().addConnection(
                new EthernetConnection(this, new Address(EthernetOptionDevice.getAddress()), EthernetOptionDevice.getPort(), null));
    }

    public IDeviceCreator getCreator() {
        return new IDeviceCreator() {
            public IDevice create() {
                // Returns the enclosing object, so a subclass instance hands back itself, not the
                // base singleton.
                return EthernetDevice.this;
            }
        };
    }

    public void close() {
    }

    @Override
    public String toString() {
        // Reads the settings on each call, so the text follows later changes.
        return getDeviceName() + " (" + EthernetOptionDevice.getAddress() + ":" + EthernetOptionDevice.getPort() + ")";
    }
}
