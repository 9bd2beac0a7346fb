/*
 * Stands in for a terminal connection: sendTCHMessage records each message and builds the answer
 * from the test's function, copying node, service and command from the request. The CAN listener
 * and connection methods do nothing.
 */
package com.dradara.esra.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A unit for the service tests: answers each terminal message through a function, a null answer
 * being a time-out, and keeps the messages sent.
 */
public class FakeUnit extends AbstractTCHConnection {

    /**
     * Holds the messages in the order they were sent. Tests read it directly, and it is never
     * cleared, so indexes count from the first message this unit received.
     */
    public final List<TerminalMessage> sent = new ArrayList<TerminalMessage>();
    private final Function<TerminalMessage, short[]> answer;

    /**
     * @param answer the data of the answer to a message, null for no answer
     */
    public FakeUnit(Function<TerminalMessage, short[]> answer) {
        super(null);
        this.answer = answer;
    }

    /**
     * The expected message, both time-outs, the acknowledge flag and the listener are ignored, and
     * the answer is returned at once.
     */
    @Override
    public TerminalMessage sendTCHMessage(TerminalMessage message, TerminalMessage expected, int timeoutForFirstPacket,
            int timeoutForWholePacket, boolean acknowledge, ITCHListener listener) throws CommunicationException {
        sent.add(message);
        short[] data = answer.apply(message);
        // A null answer is thrown as a TimeoutException for the message's node, the same outcome
        // as a unit that stays silent.
        if (data == null) {
            throw new TimeoutException(message.getNodeNumber());
        }
        return new TerminalMessage(message.getNodeNumber(), message.getServiceId(), message.getCommandId(), data);
    }

    @Override
    public void addCANListener(CanID canId, int size, ICANListener listener) {
    }

    @Override
    public void removeCANListener(CanID canId, ICANListener listener) {
    }

    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
    }
}
