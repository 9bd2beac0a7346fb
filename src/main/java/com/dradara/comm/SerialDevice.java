/*
 * A serial port as a device. Each instance holds its port description and a baud rate per
 * interface kind. A class-wide list of the PC's ports is refreshed by rescanPorts. initDevice
 * rescans, then marks the device initialised only when its port is in the list, and close clears
 * that mark. getCreator captures the current port and baud rates, so equal devices can be made
 * later.
 */
package com.dradara.comm;

import com.dradara.esra.comm.DEVICE_TYPE;
import com.dradara.esra.comm.EsraComm;
import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.IDeviceCreator;
import com.dradara.esra.comm.directcan.SerialPort;
import com.dradara.esra.comm.directcan.SerialPortInformation;
import com.dradara.esra.comm.exception.DeviceFailureException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A serial (COM) port of the PC, on which the kind of unit attached (an ESRA interface or a DCU)
 * is found when connecting. The ports come from {@link SerialPort}.
 */
public class SerialDevice implements ISerialDevice {

    /**
     * Shared by all instances and replaced as a whole on each rescan. Access goes through the
     * synchronized static methods.
     */
    private static List<SerialPortInformation> ports = new ArrayList<SerialPortInformation>();

    private SerialPortInformation portInfo;

    private Map<String, Integer> baudrates = new HashMap<String, Integer>();

    private boolean initialized;

    /**
     * @return the serial ports found at the last scan
     */
    public static synchronized List<SerialPortInformation> getSerialPorts() {
        // Returns a copy, so callers can walk or change the result without affecting the shared
        // list.
        return new ArrayList<SerialPortInformation>(ports);
    }

    /**
     * Lists the serial ports of the PC again.
     */
    public static synchronized void rescanPorts() {
        ports = SerialPort.getComPortsName();
    }

    public SerialPortInformation getPortInfo() {
        return portInfo;
    }

    public void setPortInfo(SerialPortInformation portInfo) {
        this.portInfo = portInfo;
    }

    /**
     * @param baudrates the baud rate to use for each kind of interface (hcmBaudrate, rtcbaudrate,
     *            simpleMMIbaudrate)
     */
    public void setBaudrates(Map<String, Integer> baudrates) {
        // Copies the map, so later changes to the caller's map do not reach this device.
        this.baudrates = new HashMap<String, Integer>(baudrates);
    }

    public DEVICE_ID getDeviceId() {
        return DEVICE_ID.SERIAL;
    }

    /**
     * @return UNCONNECTED_SERIAL_DEVICE, as long as no unit was found on the port
     */
    public DEVICE_TYPE getDeviceType() {
        return DEVICE_TYPE.UNCONNECTED_SERIAL_DEVICE;
    }

    public String getDeviceName() {
        // A device without a port yet is called "Serial"; otherwise it takes the port's name.
        return portInfo == null ? "Serial" : portInfo.getCommName();
    }

    /**
     * @throws DeviceFailureException when the port is not among the ports found
     */
    public void initDevice() throws DeviceFailureException {
        // Rescans each time, so a port plugged in after start-up is found.
        rescanPorts();
        for (SerialPortInformation p : getSerialPorts()) {
            // Ports are matched by name. With no port set, no entry matches and the method always
            // throws.
            if (portInfo != null && p.getCommName().equals(portInfo.getCommName())) {
                initialized = true;
                return;
            }
        }
        throw new DeviceFailureException("Serial port not found: " + getDeviceName());
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isDriverAvailable() {
        // Looks only at the last scan, so it is false until rescanPorts or initDevice has run
        // once.
        return !getSerialPorts().isEmpty();
    }

    public void createConnections() {
        // Adds a new SerialConnection for this device on each call, using EsraComm's connection
        // manager.
        EsraComm.get().getConnectionManager().addConnection(new SerialConnection(this));
    }

    public IDeviceCreator getCreator() {
        // The port and baud-rate map are captured now. A later setPortInfo on this device does not
        // change what the creator builds, and setBaudrates gives each new device its own copy of
        // the map.
        final SerialPortInformation p = portInfo;
        final Map<String, Integer> b = baudrates;
        return new IDeviceCreator() {
            public IDevice create() {
                SerialDevice d = new SerialDevice();
                d.setPortInfo(p);
                d.setBaudrates(b);
                return d;
            }
        };
    }

    public void close() {
        initialized = false;
    }

    @Override
    public String toString() {
        return getDeviceName();
    }
}
