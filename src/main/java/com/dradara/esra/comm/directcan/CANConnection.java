package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.comm.exception.TimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Terminal channel and net variables over a CAN adapter ({@link EsraDevice}). The device hands
 * the answers of the units to {@link #answerReceived(TerminalMessage)} and the net variables to
 * the CAN listeners through its data flow.
 */
public class CANConnection extends AbstractTCHConnection {

    private final Map<Integer, List<ICANListener>> canListeners = new HashMap<Integer, List<ICANListener>>();

    private final Object answerLock = new Object();

    private TerminalMessage answer;

    public CANConnection(EsraDevice device) {
        super(device);
        device.connection = this;
    }

    protected EsraDevice getEsraDevice() {
        return (EsraDevice) device;
    }

    @Override
    public synchronized void connect() throws CommunicationException {
        EsraDevice d = getEsraDevice();
        if (!d.isDriverAvailable()) {
            throw new DisconnectedException("No driver for " + d.getDeviceName());
        }
        d.initDevice();
        d.setInitialized(true);
        d.initConnection();
        connectionState = CONNECTION_STATE.CONNECTION_ESTABLISHED;
        fireConnectionState();
    }

    @Override
    public void disconnect() throws CommunicationException {
        getEsraDevice().setInitialized(false);
        getEsraDevice().close();
        connectionState = CONNECTION_STATE.NO_DEVICE_FOUND;
        fireDisConnectionState();
    }

    @Override
    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknowledge, ITCHListener listener) throws CommunicationException {
        if (connectionState != CONNECTION_STATE.CONNECTION_ESTABLISHED) {
            throw new DisconnectedException("Not connected");
        }
        synchronized (answerLock) {
            answer = null;
        }
        try {
            getEsraDevice().sendTerminalChannelMessage(message, acknowledge, timeoutForWholePacket);
        } catch (CommunicationException e) {
            if (listener != null) {
                listener.notifyErrorAtSendingTerminalMessage(e);
            }
            throw e;
        }
        lastSentMessageTS = System.currentTimeMillis();
        if (listener != null) {
            listener.notifySentTerminalMessage(message);
        }
        if (!acknowledge) {
            return null;
        }
        TerminalMessage result = waitForAnswer(message, expected, Math.max(timeoutForFirstPacket, timeoutForWholePacket));
        if (result == null) {
            TimeoutException e = new TimeoutException(message.getNodeNumber());
            if (listener != null) {
                listener.notifyErrorAtReceivingAnswer(e);
            }
            throw e;
        }
        if (listener != null) {
            listener.notifyReceiveAnswer(result);
        }
        return result;
    }

    private TerminalMessage waitForAnswer(TerminalMessage message, TerminalMessage expected, long timeout) {
        TerminalMessage pattern = expected == null ? message : expected;
        long end = System.currentTimeMillis() + timeout;
        synchronized (answerLock) {
            while (true) {
                if (answer != null && answer.getNodeNumber() == message.getNodeNumber()
                        && answer.getServiceId() == pattern.getServiceId()
                        && (expected == null || answer.getCommandId() == expected.getCommandId())) {
                    return answer;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    answerLock.wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }

    /**
     * Called by the device with an answer of a unit.
     */
    public void answerReceived(TerminalMessage message) {
        received(System.currentTimeMillis());
        synchronized (answerLock) {
            answer = message;
            answerLock.notifyAll();
        }
    }

    void received(long time) {
        lastReceivedMessageTS = time;
    }

    /**
     * Passes a net variable message to the listeners of its CAN id.
     */
    void dispatch(NetVarMessage message) {
        List<ICANListener> copy;
        synchronized (canListeners) {
            List<ICANListener> l = canListeners.get(message.getCanID().intValue());
            copy = l == null ? new ArrayList<ICANListener>() : new ArrayList<ICANListener>(l);
        }
        for (ICANListener listener : copy) {
            listener.receive(message);
        }
    }

    @Override
    public void addCANListener(CanID canId, int size, ICANListener listener) throws CommunicationException {
        if (listener == null) {
            throw new CommunicationException();
        }
        synchronized (canListeners) {
            List<ICANListener> l = canListeners.get(canId.intValue());
            if (l == null) {
                getEsraDevice().openCanMailbox(canId, new MailboxInfo(size), false);
                l = new ArrayList<ICANListener>();
                canListeners.put(canId.intValue(), l);
            }
            if (!l.contains(listener)) {
                l.add(listener);
            }
        }
    }

    @Override
    public void removeCANListener(CanID canId, ICANListener listener) {
        synchronized (canListeners) {
            List<ICANListener> l = canListeners.get(canId.intValue());
            if (l != null && l.remove(listener) && l.isEmpty()) {
                canListeners.remove(canId.intValue());
                try {
                    getEsraDevice().closeCanMailbox(canId);
                } catch (CommunicationException e) {
                    // the mailbox is gone with the connection
                }
            }
        }
    }
}
