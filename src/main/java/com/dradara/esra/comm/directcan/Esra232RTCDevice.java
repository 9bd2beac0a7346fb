/*
 * Fixes the serial connection type to RTC and lists the baud rates the interface supports, from
 * 9600 up; everything else is left to subclasses.
 */
package com.dradara.esra.comm.directcan;

/**
 * An ESRA unit reached over RS232 through its RTC interface.
 */
public abstract class Esra232RTCDevice extends EsraSerialDevice {

    /** The baud rates the interface supports, ascending; 115200 is the usual one. */
    public static final Integer[] SUPPORTED_BAUD_RATES = { 9600, 19200, 38400, 57600, 115200 };

    protected Esra232RTCDevice(SerialPortInformation portInfo) {
        super(portInfo);
    }

    @Override
    public CONNECTION_TYPE getConnecitonType() {
        return CONNECTION_TYPE.RTC;
    }
}
