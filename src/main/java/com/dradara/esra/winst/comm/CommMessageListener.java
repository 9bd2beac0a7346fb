/*
 * Passes each message from the communication layer to the framework's error dialog, as one shared
 * listener instance.
 */
package com.dradara.esra.winst.comm;

import com.dradara.brick.framework.FrameWork;
import com.dradara.esra.comm.interfaces.CommunicationMessageTransmitter;

/**
 * Shows the messages of the communication layer to the user in an error dialog.
 */
public final class CommMessageListener implements CommunicationMessageTransmitter.MessageListener {

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static final CommMessageListener instance = new CommMessageListener();

    private CommMessageListener() {
    }

    public static CommMessageListener getInstance() {
        return instance;
    }

    public void showMessage(String title, String message) {
        FrameWork.getInstance().showErrorDialog(title, message);
    }
}
