/*
 * Fixes the serial connection type to HCM and lists the baud rates the interface supports;
 * everything else is left to subclasses.
 */
package com.dradara.esra.comm.directcan;

/**
 * An ESRA unit reached over RS232 through its HCM interface.
 */
public abstract class Esra232HCMDevice extends EsraSerialDevice {

    /** The baud rates the interface supports, ascending; 38400 is the usual one. */
    public static final Integer[] SUPPORTED_BAUD_RATES = { 9600, 19200, 38400 };

    protected Esra232HCMDevice(SerialPortInformation portInfo) {
        super(portInfo);
    }

    @Override
    public CONNECTION_TYPE getConnecitonType() {
        return CONNECTION_TYPE.HCM;
    }
}
