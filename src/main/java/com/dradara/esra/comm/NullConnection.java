/*
 * Provides one shared connection that stands in when no device is selected. connect, sending and
 * listener registration all throw DisconnectedException, while disconnect and removing listeners
 * do nothing. Callers can hold it in place of null without checking.
 */
package com.dradara.esra.comm;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;

/**
 * Stands for "no connection": it never connects, and every message sent over it fails with a
 * {@link DisconnectedException}.
 */
public final class NullConnection extends AbstractTCHConnection {

    /**
     * Created eagerly; the private constructor passes a null device to the base class, so there is
     * never a second instance.
     */
    private static final NullConnection instance = new NullConnection();

    private NullConnection() {
        super(null);
    }

    public static NullConnection get() {
        return instance;
    }

    @Override
    public void connect() throws CommunicationException {
        throw new DisconnectedException("No communication device selected");
    }

    @Override
    public void disconnect() {
    }

    @Override
    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknowledge, ITCHListener listener) throws CommunicationException {
        // The listener is told of the failure before the exception is thrown, the same order
        // CANConnection uses when sending fails.
        DisconnectedException e = new DisconnectedException("Not connected");
        if (listener != null) {
            listener.notifyErrorAtSendingTerminalMessage(e);
        }
        throw e;
    }

    @Override
    public void addCANListener(CanID canId, int size, ICANListener listener) throws CommunicationException {
        throw new DisconnectedException("Not connected");
    }

    @Override
    public void removeCANListener(CanID canId, ICANListener listener) {
    }
}
