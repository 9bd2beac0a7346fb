/*
 * Fixes the serial connection type to SIMPLE and lists its two supported baud rates; everything
 * else is left to subclasses.
 */
package com.dradara.esra.comm.directcan;

/**
 * An ESRA unit reached over RS232 through its SIMPLE interface.
 */
public abstract class Esra232SimpleDevice extends EsraSerialDevice {

    /** The baud rates the interface supports, ascending; 19200 is the usual one. */
    public static final Integer[] SUPPORTED_BAUD_RATES = { 9600, 19200 };

    protected Esra232SimpleDevice(SerialPortInformation portInfo) {
        super(portInfo);
    }

    @Override
    public CONNECTION_TYPE getConnecitonType() {
        return CONNECTION_TYPE.SIMPLE;
    }
}
