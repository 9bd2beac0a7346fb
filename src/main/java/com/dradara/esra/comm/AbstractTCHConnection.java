/*
 * Adds request and answer handling to a connection. Every sendTCHMessage overload fills in the
 * defaults (no expected answer, a per-service timeout taken from TimeOut, no listener) and reaches
 * the abstract six-argument form. A subclass sends the bytes and then calls messageSent. Receiving
 * code calls keepAnswer, which stores the answer and wakes the sender blocked in waitForAnswer.
 * Net variables are routed apart from answers: listeners are kept per CAN id, and openCANId and
 * closeCANId are called when an id gets its first or loses its last listener.
 */
package com.dradara.esra.comm;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A connection that carries terminal channel messages and net variables. The overloads of
 * sendTCHMessage all come down to
 * {@link #sendTCHMessage(TerminalMessage, TerminalMessage, int, int, boolean, ITCHListener)}.
 */
public abstract class AbstractTCHConnection extends AbstractConnection {

    /**
     * Guards answers and is also the monitor that waiting senders sleep on, so storing an answer
     * and waking them happen together.
     */
    private final Object answerLock = new Object();

    /** The answers of the units received since the last message was sent. */
    private final List<TerminalMessage> answers = new ArrayList<TerminalMessage>();

    /** The listeners of the net variables, by CAN id. */
    private final Map<Integer, List<ICANListener>> canListeners = new HashMap<Integer, List<ICANListener>>();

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
        // The per-service timeout is used as both the first-packet and the whole-answer timeout.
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
        // Passing the message itself as expected makes the answer match its service and its
        // command id; with null only the service is matched.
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
        try {
            // Only a timeout is turned into null; any other CommunicationException still reaches
            // the caller.
            return sendTCHMessage(message, acknowledge, (ITCHListener) null);
        } catch (TimeoutException e) {
            return null;
        }
    }

    /**
     * Forgets the answers received so far; called before a message is sent.
     */
    protected void clearAnswers() {
        synchronized (answerLock) {
            answers.clear();
        }
    }

    /**
     * Keeps an answer of a unit for the sender that waits for it.
     *
     * @param replace whether it replaces the answers kept before, so that only the last one is kept
     */
    protected void keepAnswer(TerminalMessage answer, boolean replace) {
        synchronized (answerLock) {
            // With replace set, an answer that no sender has taken yet is discarded.
            if (replace) {
                answers.clear();
            }
            answers.add(answer);
            // notifyAll, not notify, because several senders may wait for answers of different
            // nodes, and each must re-scan the list.
            answerLock.notifyAll();
        }
    }

    /**
     * Called once a message is sent: notes the time and tells the listener; with acknowledge, waits
     * for the answer of the addressed node and tells the listener of it.
     *
     * @return the answer, or null without acknowledge
     * @throws TimeoutException when no answer came in time
     */
    protected TerminalMessage messageSent(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknowledge, ITCHListener listener) throws TimeoutException {
        // Noted before any wait, so it marks when the message left, not when it was answered.
        lastSentMessageTS = System.currentTimeMillis();
        if (listener != null) {
            listener.notifySentTerminalMessage(message);
        }
        if (!acknowledge) {
            return null;
        }
        // The two timeouts are not applied in turn: the larger one is the only deadline, so 200
        // and 1000 wait up to 1000 ms in all.
        TerminalMessage answer = waitForAnswer(message, expected, Math.max(timeoutForFirstPacket, timeoutForWholePacket));
        if (answer == null) {
            // The exception carries the addressed node number, and the listener hears of it before
            // it is thrown.
            TimeoutException e = new TimeoutException(message.getNodeNumber());
            if (listener != null) {
                listener.notifyErrorAtReceivingAnswer(e);
            }
            throw e;
        }
        if (listener != null) {
            listener.notifyReceiveAnswer(answer);
        }
        return answer;
    }

    /**
     * Takes the first kept answer of the node of the message with the service of expected (of the
     * message when expected is null) and, with expected, its command, waiting for it up to timeout
     * ms.
     *
     * @return the answer, or null when none came in time
     */
    private TerminalMessage waitForAnswer(TerminalMessage message, TerminalMessage expected, long timeout) {
        // The node always comes from the message being sent; only the service is taken from
        // expected when one is given.
        TerminalMessage pattern = expected == null ? message : expected;
        long end = System.currentTimeMillis() + timeout;
        synchronized (answerLock) {
            while (true) {
                // Takes the oldest matching answer first. For example, with a message to node 5
                // and expected null, an answer from node 5 with the same service matches whatever
                // its command id is.
                for (TerminalMessage a : answers) {
                    if (a.getNodeNumber() == message.getNodeNumber() && a.getServiceId() == pattern.getServiceId()
                            && (expected == null || a.getCommandId() == expected.getCommandId())) {
                        // Removing while iterating is fine here because the loop is left at once.
                        answers.remove(a);
                        return a;
                    }
                }
                // The time left is computed again after each wake-up, so a wake-up for another
                // node's answer does not extend the deadline.
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    // wait releases answerLock, so keepAnswer can store an answer during the
                    // sleep.
                    answerLock.wait(left);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait like a timeout, and messageSent then throws
                    // TimeoutException.
                    return null;
                }
            }
        }
    }

    /**
     * Registers a listener for the net variables of a CAN id. The first listener of an id opens
     * it ({@link #openCANId(CanID, int)}).
     *
     * @param size the number of bytes of the net variable
     */
    public void addCANListener(CanID canId, int size, ICANListener listener) throws CommunicationException {
        // A null listener is refused with an exception before anything is registered.
        if (listener == null) {
            throw new CommunicationException();
        }
        synchronized (canListeners) {
            // Keyed by the packed value, so two CanID objects with equal fields share one list.
            List<ICANListener> l = canListeners.get(canId.intValue());
            if (l == null) {
                // Called before the list is stored; if it throws, nothing is registered and the
                // next add tries to open the id again.
                openCANId(canId, size);
                l = new ArrayList<ICANListener>();
                canListeners.put(canId.intValue(), l);
            }
            // A listener registered twice for one id is kept once.
            if (!l.contains(listener)) {
                l.add(listener);
            }
        }
    }

    /**
     * Removes a listener of the net variables of a CAN id. Removing the last listener of an id
     * closes it ({@link #closeCANId(CanID)}).
     */
    public void removeCANListener(CanID canId, ICANListener listener) {
        synchronized (canListeners) {
            List<ICANListener> l = canListeners.get(canId.intValue());
            // The id is closed only when this call removed the last listener; removing an unknown
            // listener or an unknown id does nothing.
            if (l != null && l.remove(listener) && l.isEmpty()) {
                canListeners.remove(canId.intValue());
                closeCANId(canId);
            }
        }
    }

    /**
     * Called when the first listener of a CAN id is registered, before it is kept; by default it
     * does nothing.
     */
    protected void openCANId(CanID canId, int size) throws CommunicationException {
    }

    /**
     * Called when the last listener of a CAN id is removed; by default it does nothing.
     */
    protected void closeCANId(CanID canId) {
    }

    /**
     * @return every registered listener of the net variables, each once
     */
    protected List<ICANListener> getCANListeners() {
        // One listener registered for several ids appears once; the contains check costs linear
        // time per item.
        List<ICANListener> all = new ArrayList<ICANListener>();
        synchronized (canListeners) {
            for (List<ICANListener> l : canListeners.values()) {
                for (ICANListener listener : l) {
                    if (!all.contains(listener)) {
                        all.add(listener);
                    }
                }
            }
        }
        return all;
    }

    /**
     * Passes a net variable message to the listeners of a CAN id.
     *
     * @param canId the CAN id the message came with
     */
    protected void receiveNetVar(int canId, NetVarMessage message) {
        List<ICANListener> copy;
        synchronized (canListeners) {
            List<ICANListener> l = canListeners.get(canId);
            // An id with no listeners gives an empty copy, so the message is dropped.
            copy = l == null ? new ArrayList<ICANListener>() : new ArrayList<ICANListener>(l);
        }
        for (ICANListener listener : copy) {
            // Called outside the lock, so a listener may add or remove CAN listeners in receive.
            listener.receive(message);
        }
    }
}
