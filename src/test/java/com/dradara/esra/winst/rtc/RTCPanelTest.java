/*
 * Checks that two timeouts reported to the RTCManager singleton, while an RTCPanel listens on
 * RTCEventTransmitter, lead to one error dialog. The KBErrorDialog factory is swapped for one that
 * records the title and message and then throws, a framework with no window is created for the
 * dialogs' parent, and everything is undone in finally.
 */
package com.dradara.esra.winst.rtc;

import static org.junit.Assert.assertEquals;

import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.data.Board;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.comm.interfaces.CommunicationDeviceTransmitter;
import com.dradara.util.ui.KBErrorDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class RTCPanelTest {

    /** The framework the error dialogs take their parent from; it has no window here. */
    private static class NoWindowFrameWork extends FrameWork {
        NoWindowFrameWork() {
            super(FrameWorkProperties.getProduct(), FrameWorkProperties.getProductName(), FrameWorkProperties.getProductVersion());
        }

        /**
         * Removes this framework as connection state listener and as listener of the transmitter,
         * and clears the static instance, so later tests start without it.
         */
        void close() {
            AbstractConnection.removeConnectionStateListener(this);
            CommunicationDeviceTransmitter.get().removeListener(this);
            instance = null;
        }
    }

    /** Stands for the dialog, which cannot open without a screen. */
    private static class Shown extends RuntimeException {
    }

    @Test
    public void aReadingErrorOfTheClockIsShownOnceWhileTheSettingsAreOpen() throws Exception {
        final List<String> shown = new ArrayList<String>();
        KBErrorDialog.setDialogFactory((parent, title, message, cause) -> {
            shown.add(title + ": " + message);
            throw new Shown();
        });
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The dialog factory throws Shown, so a do-nothing default handler keeps that exception
        // from being printed by whatever thread it ends.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        NoWindowFrameWork frameWork = new NoWindowFrameWork();
        RTCPanel view = new RTCPanel(null, new Vector<Board>());
        RTCEventTransmitter.getInstance().addListener(view);
        try {
            // as the reading thread of the RTC service tells the manager
            RTCManager.getInstance().onTimeout(new TimeoutException("No answer of node 3"));
            RTCManager.getInstance().onTimeout(new TimeoutException("No answer of node 3"));
            // Waits until events already queued on the Swing event thread have run, so any dialog
            // from the timeouts has been requested.
            SwingUtilities.invokeAndWait(() -> { });

            List<String> expected = new ArrayList<String>();
            expected.add("Real Time Clock service failure: No answer of node 3");
            assertEquals(expected, shown);
        } finally {
            RTCEventTransmitter.getInstance().removeListener(view);
            frameWork.close();
            Thread.setDefaultUncaughtExceptionHandler(handler);
            KBErrorDialog.setDialogFactory((parent, title, message, cause) ->
                    KBErrorDialog.createDefaultDialog(parent, title, message, cause == null ? null : KBErrorDialog.getStackTrace(cause)));
        }
    }
}
