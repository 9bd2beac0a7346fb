/*
 * Runs the terminal channel and net variable traffic of one EsraDevice. The constructor links the
 * device and the connection both ways, and connect opens the driver and the device. sendTCHMessage
 * hands the message to the device and then waits, through the base class, for the answer. Answers
 * come back through answerReceived and net variables through dispatch, both called from the device
 * side, and each arrival updates the time of the last received message. connect must succeed
 * before sending, or sendTCHMessage fails with DisconnectedException.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;

/**
 * Terminal channel and net variables over a CAN adapter ({@link EsraDevice}). The device hands
 * the answers of the units to {@link #answerReceived(TerminalMessage)} and the net variables to
 * the CAN listeners through its data flow.
 */
public class CANConnection extends AbstractTCHConnection {

    public CANConnection(EsraDevice device) {
        super(device);
        // Registers this connection on the device so that the device's DataFlow and answers reach
        // this object; a later CANConnection on the same device replaces it.
        device.connection = this;
    }

    protected EsraDevice getEsraDevice() {
        return (EsraDevice) device;
    }

    @Override
    public synchronized void connect() throws CommunicationException {
        EsraDevice d = getEsraDevice();
        // Checking for the driver first gives a DisconnectedException that names the device before
        // initDevice is tried.
        if (!d.isDriverAvailable()) {
            throw new DisconnectedException("No driver for " + d.getDeviceName());
        }
        d.initDevice();
        // The device is marked initialized only after initDevice returned. If initConnection then
        // throws, the flag stays true and the connection state is left unchanged.
        d.setInitialized(true);
        d.initConnection();
        changeConnectionState(CONNECTION_STATE.CONNECTION_ESTABLISHED);
    }

    @Override
    public void disconnect() throws CommunicationException {
        // The flag is cleared before the device is closed, so isInitialized already reports false
        // while close runs.
        getEsraDevice().setInitialized(false);
        getEsraDevice().close();
        changeConnectionState(CONNECTION_STATE.NO_DEVICE_FOUND);
    }

    @Override
    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknowledge, ITCHListener listener) throws CommunicationException {
        // Checked before anything is cleared or sent, so a send on an unconnected connection
        // changes nothing.
        if (connectionState != CONNECTION_STATE.CONNECTION_ESTABLISHED) {
            throw new DisconnectedException("Not connected");
        }
        // Clearing before the send, not after it, keeps an answer that arrives quickly from being
        // thrown away.
        clearAnswers();
        try {
            getEsraDevice().sendTerminalChannelMessage(message, acknowledge, timeoutForWholePacket);
        } catch (CommunicationException e) {
            if (listener != null) {
                listener.notifyErrorAtSendingTerminalMessage(e);
            }
            throw e;
        }
        // Reached only when the device accepted the message; the base class then waits for the
        // answer with both timeouts.
        return messageSent(message, expected, timeoutForFirstPacket, timeoutForWholePacket, acknowledge, listener);
    }

    /**
     * Called by the device with an answer of a unit; it replaces the answer kept before.
     */
    public void answerReceived(TerminalMessage message) {
        // The receive time is noted before the answer is kept, so the connection counts as alive
        // for every answer, including one that is not used.
        received(System.currentTimeMillis());
        keepAnswer(message, true);
    }

    void received(long time) {
        lastReceivedMessageTS = time;
    }

    /**
     * Passes a net variable message to the listeners of its CAN id.
     */
    void dispatch(NetVarMessage message) {
        receiveNetVar(message.getCanID().intValue(), message);
    }

    /**
     * Opens the mailbox of the CAN id on the adapter.
     */
    @Override
    protected void openCANId(CanID canId, int size) throws CommunicationException {
        // The size given at registration becomes the MailboxInfo, and force is false.
        getEsraDevice().openCanMailbox(canId, new MailboxInfo(size), false);
    }

    @Override
    protected void closeCANId(CanID canId) {
        // A failure to close the mailbox is swallowed, so removing a listener never throws.
        try {
            getEsraDevice().closeCanMailbox(canId);
        } catch (CommunicationException e) {
            // the mailbox is gone with the connection
        }
    }
}
