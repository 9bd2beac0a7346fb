package com.dradara.esra.comm;

import com.dradara.esra.comm.exception.CommunicationException;

/**
 * A connection that carries terminal channel messages and net variables. The overloads of
 * sendTCHMessage all come down to
 * {@link #sendTCHMessage(TerminalMessage, TerminalMessage, int, int, boolean, ITCHListener)}.
 */
public abstract class AbstractTCHConnection extends AbstractConnection {

    protected AbstractTCHConnection(IDevice device) {
        super(device);
    }

    /**
     * Sends a message and, when acknowledge is set, waits for its answer.
     *
     * @param message the message to send
     * @param expected the answer looked for (service and command id), or null for any answer
     * @param timeoutForFirstPacket time to wait for the first answer packet, in ms
     * @param timeoutForWholePacket time to wait for the whole answer, in ms
     * @param acknowledge whether an answer is awaited
     * @param listener told of the sending and the answer, may be null
     * @return the answer, or null without acknowledge
     */
    public abstract TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected,
            int timeoutForFirstPacket, int timeoutForWholePacket, boolean acknowledge, ITCHListener listener)
            throws CommunicationException;

    public TerminalMessage sendTCHMessage(TerminalMessage message, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknowledge, ITCHListener listener) throws CommunicationException {
        return sendTCHMessage(message, null, timeoutForFirstPacket, timeoutForWholePacket, acknowledge, listener);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknowledge, int timeout,
            ITCHListener listener) throws CommunicationException {
        return sendTCHMessage(message, null, timeout, timeout, acknowledge, listener);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknowledge, ITCHListener listener)
            throws CommunicationException {
        int timeout = (int) TimeOut.getTimeoutForService(message.getServiceId());
        return sendTCHMessage(message, null, timeout, timeout, acknowledge, listener);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, boolean acknowledge)
            throws CommunicationException {
        int timeout = (int) TimeOut.getTimeoutForService(message.getServiceId());
        return sendTCHMessage(message, expected, timeout, timeout, acknowledge, null);
    }

    /**
     * @param checkAnswer whether the answer must carry the service and command id of the message
     */
    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknowledge, boolean checkAnswer)
            throws CommunicationException {
        return sendTCHMessage(message, checkAnswer ? message : null, acknowledge);
    }

    public TerminalMessage sendTCHMessage(TerminalMessage message, boolean acknowledge) throws CommunicationException {
        return sendTCHMessage(message, acknowledge, (ITCHListener) null);
    }

    /**
     * Sends a trigger message (a reset or a download start), to which the unit may answer or not.
     */
    public TerminalMessage sendTriggerTCHMessage(TerminalMessage message, boolean acknowledge)
            throws CommunicationException {
        return sendTCHMessage(message, acknowledge, (ITCHListener) null);
    }

    /**
     * Registers a listener for the net variables of a CAN id.
     *
     * @param size the number of bytes of the net variable
     */
    public abstract void addCANListener(CanID canId, int size, ICANListener listener) throws CommunicationException;

    public abstract void removeCANListener(CanID canId, ICANListener listener);
}
