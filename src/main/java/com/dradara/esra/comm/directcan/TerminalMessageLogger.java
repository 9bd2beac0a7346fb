/*
 * Mirrors terminal channel traffic into the log view. Each of the four listener callbacks checks
 * the logging switch afresh and, when it is on, prints one line at a fixed level, tagged by
 * direction or by error kind. Because the switch is read on every call, setting the system
 * property takes effect without replacing the listener.
 */
package com.dradara.esra.comm.directcan;

import com.dradara.esra.comm.ITCHListener;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.util.LogViewTransmitter;

/**
 * Writes the terminal channel traffic to the log view, when logging is enabled (the system
 * property winst.log.tch).
 */
public class TerminalMessageLogger implements ITCHListener {

    private static final int LOG_LEVEL = 4;

    /**
     * Boolean.getBoolean is true only when the property holds "true", ignoring case; an unset
     * property or any other text turns logging off.
     */
    protected boolean isLoggingEnabled() {
        return Boolean.getBoolean("winst.log.tch");
    }

    public void notifySentTerminalMessage(TerminalMessage message) {
        if (isLoggingEnabled()) {
            LogViewTransmitter.create().println(LOG_LEVEL, "TCH Send: " + message);
        }
    }

    public void notifyReceiveAnswer(TerminalMessage message) {
        if (isLoggingEnabled()) {
            LogViewTransmitter.create().println(LOG_LEVEL, "TCH Received: " + message);
        }
    }

    /**
     * Only the exception's message is logged, so an exception without a message prints as "TCH
     * Send error: null".
     */
    public void notifyErrorAtSendingTerminalMessage(Exception e) {
        if (isLoggingEnabled()) {
            LogViewTransmitter.create().println(LOG_LEVEL, "TCH Send error: " + e.getMessage());
        }
    }

    public void notifyErrorAtReceivingAnswer(Exception e) {
        if (isLoggingEnabled()) {
            LogViewTransmitter.create().println(LOG_LEVEL, "TCH Receive error: " + e.getMessage());
        }
    }
}
