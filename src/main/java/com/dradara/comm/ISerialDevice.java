/*
 * A device reached over a serial port, which also exposes the port description it was set up with.
 */
package com.dradara.comm;

import com.dradara.esra.comm.IDevice;
import com.dradara.esra.comm.directcan.SerialPortInformation;

/**
 * A device on a serial (COM) port of the PC.
 */
public interface ISerialDevice extends IDevice {

    SerialPortInformation getPortInfo();
}
