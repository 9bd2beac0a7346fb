/*
 * A connection over one serial port. connect checks that the port exists and then marks the
 * connection established. disconnect resets the terminal channel, closes the device and reports
 * when it disconnected. Calls are synchronized on the connection.
 */
package com.dradara.comm;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.ICommHWTypeValidator;
import com.dradara.esra.comm.NullConnection;
import com.dradara.esra.comm.exception.CommunicationException;

/**
 * The connection over a serial port. The terminal channel to the unit found on the port runs
 * inside it ({@link #getTchConnection()}).
 */
public class SerialConnection extends AbstractConnection {

    /**
     * Starts as NullConnection, and disconnect resets it to that, so getTchConnection never
     * returns null.
     */
    private AbstractTCHConnection tchConnection = NullConnection.get();

    private ICommHWTypeValidator commHWTypeValidator;

    public SerialConnection(SerialDevice device) {
        super(device);
    }

    @Override
    public SerialDevice getDevice() {
        // The constructor accepts only a SerialDevice, so this cast holds for the device given
        // there.
        return (SerialDevice) device;
    }

    /**
     * Opens the port; it fails when the port is not found.
     */
    @Override
    public synchronized void connect() throws CommunicationException {
        // initDevice throws DeviceFailureException when the port is missing, so the state only
        // changes to established once the port has been found.
        getDevice().initDevice();
        changeConnectionState(CONNECTION_STATE.CONNECTION_ESTABLISHED);
    }

    @Override
    public synchronized void disconnect() throws CommunicationException {
        // The channel is dropped before the device closes, so no caller picks up the old channel
        // while the port shuts down.
        tchConnection = NullConnection.get();
        getDevice().close();
        disconnected(System.currentTimeMillis());
    }

    /**
     * @return the terminal channel to the unit on the port, {@link NullConnection} while there is
     *         none
     */
    public AbstractTCHConnection getTchConnection() {
        return tchConnection;
    }

    /**
     * @param validator checks that the unit found on the port is of the hardware type the
     *            measurement needs
     */
    public void setCommHWTypeValidator(ICommHWTypeValidator validator) {
        this.commHWTypeValidator = validator;
    }
}
