/*
 * Receives callbacks for one terminal channel exchange: after the message is sent, after its
 * answer arrives, or when either step fails.
 */
package com.dradara.esra.comm;

/**
 * Follows the sending of one terminal channel message and the receiving of its answer.
 */
public interface ITCHListener {

    void notifySentTerminalMessage(TerminalMessage message);

    void notifyReceiveAnswer(TerminalMessage message);

    void notifyErrorAtSendingTerminalMessage(Exception e);

    void notifyErrorAtReceivingAnswer(Exception e);
}
