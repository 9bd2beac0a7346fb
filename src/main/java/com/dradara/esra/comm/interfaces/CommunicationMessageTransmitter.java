/*
 * Singleton broadcaster for user-facing messages: showMessage passes title and text to each
 * MessageListener element the Transmitter base returns.
 */
package com.dradara.esra.comm.interfaces;

import com.dradara.util.Transmitter;

/**
 * Passes messages of the communication layer (such as a lost connection) on to the listeners that
 * show them to the user.
 */
public class CommunicationMessageTransmitter extends Transmitter {

    /**
     * Shows a message of the communication layer.
     */
    public interface MessageListener {
        void showMessage(String title, String message);
    }

    private static final CommunicationMessageTransmitter instance = new CommunicationMessageTransmitter();

    /**
     * Always returns the shared instance, not a new one.
     */
    public static CommunicationMessageTransmitter create() {
        return instance;
    }

    public void showMessage(String title, String message) {
        for (MessageListener listener : elements(MessageListener.class)) {
            listener.showMessage(title, message);
        }
    }
}
