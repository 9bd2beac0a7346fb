/*
 * Base of the devices that reach an ESRA unit over a serial port. It keeps the port it was made
 * for. Subclasses supply the attachment type, the sending of net variables through the handle
 * returned by openCanMailbox, and the reopening of the terminal channel.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.comm.ISerialDevice;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.exception.CommunicationException;

/**
 * An ESRA unit reached over a serial (RS232) port.
 */
public abstract class EsraSerialDevice extends CanBasedDevice implements ISerialDevice {

    /**
     * What the serial port is attached to.
     */
    public enum CONNECTION_TYPE {
        /**
         * One value per subclass: the HCM, RTC and SIMPLE devices each return theirs from
         * getConnecitonType.
         */
        HCM, RTC, SIMPLE
    }

    private final SerialPortInformation portInfo;

    protected EsraSerialDevice(SerialPortInformation portInfo) {
        this.portInfo = portInfo;
    }

    public SerialPortInformation getPortInfo() {
        return portInfo;
    }

    public abstract CONNECTION_TYPE getConnecitonType();

    /**
     * Sends a net variable message through a mailbox opened with openCanMailbox.
     */
    public abstract void sendNetVarMessage(int handle, NetVarMessage message) throws CommunicationException;

    /**
     * Opens the terminal channel again, after the unit was restarted.
     */
    public abstract void reOpenTerminalChannel() throws CommunicationException;
}
