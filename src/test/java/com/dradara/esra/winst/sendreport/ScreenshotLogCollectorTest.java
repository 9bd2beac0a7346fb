/*
 * Tests the static screenshot thread of ScreenshotLogCollector, reached by reflection through its
 * private screenshotThread field and the createImage method of its inner ScreenshotThread class.
 * One test checks that the thread survives a main window of size zero. The other checks that the
 * image is painted on the Swing event thread even when createImage is called from the test thread.
 */
package com.dradara.esra.winst.sendreport;

import static org.junit.Assert.assertTrue;

import com.dradara.brick.framework.FrameWindow;
import com.dradara.brick.framework.FrameWork;
import com.dradara.brick.framework.FrameWorkProperties;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.interfaces.CommunicationDeviceTransmitter;

import java.awt.Component;
import java.awt.Graphics;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ScreenshotLogCollectorTest {

    /** The framework whose main window is not shown yet, so it has no size. */
    private static class UnshownWindowFrameWork extends FrameWork {
        /**
         * Puts the given window into the inherited frameWindow field in place of a shown main
         * window.
         */
        UnshownWindowFrameWork(FrameWindow window) {
            super(FrameWorkProperties.getProduct(), FrameWorkProperties.getProductName(), FrameWorkProperties.getProductVersion());
            frameWindow = window;
        }

        /**
         * Removes this framework from the connection state listeners and from the transmitter's
         * listeners, and clears the static instance, so it does not reach later tests.
         */
        void close() {
            AbstractConnection.removeConnectionStateListener(this);
            CommunicationDeviceTransmitter.get().removeListener(this);
            instance = null;
        }
    }

    @Test
    public void theScreenshotThreadKeepsRunningWhileTheMainWindowHasNoSize() throws Exception {
        // The tests run without a screen, where no window can be made: the window is allocated as
        // it is before it is laid out, with a width and height of 0.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        // allocateInstance creates the object without running any FrameWindow constructor.
        FrameWindow window = (FrameWindow) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, FrameWindow.class);
        UnshownWindowFrameWork frameWork = new UnshownWindowFrameWork(window);
        Field threadField = ScreenshotLogCollector.class.getDeclaredField("screenshotThread");
        threadField.setAccessible(true);
        // The thread object is read before getInstance, so the test holds the same thread that it
        // later checks and stops.
        Thread thread = (Thread) threadField.get(null);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Until the previous handler is put back in finally, any exception escaping a thread is
        // swallowed and not printed by the default handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            ScreenshotLogCollector.getInstance();
            // After 1.5 s the thread must still be running rather than have died on the sizeless
            // window.
            Thread.sleep(1500);
            assertTrue(thread.isAlive());
        } finally {
            // Interrupting and then joining for up to 5 s stops the shared thread before the
            // framework is closed.
            thread.interrupt();
            thread.join(5000);
            frameWork.close();
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void theScreenshotIsPaintedOnTheEventThread() throws Exception {
        final boolean[] paintedOnEventThread = new boolean[1];
        // paintAll of a panel that is not shown draws nothing, so the panel records where it is
        // painted instead.
        JPanel window = new JPanel() {
            @Override
            public void paintAll(Graphics g) {
                paintedOnEventThread[0] = SwingUtilities.isEventDispatchThread();
            }
        };
        window.setSize(40, 30);
        // createImage is private to the inner ScreenshotThread class and is called on the static
        // thread object.
        Method createImage = Class.forName(ScreenshotLogCollector.class.getName() + "$ScreenshotThread").getDeclaredMethod("createImage", Component.class);
        createImage.setAccessible(true);
        Field threadField = ScreenshotLogCollector.class.getDeclaredField("screenshotThread");
        threadField.setAccessible(true);

        // This call comes from the test thread, so a true flag shows that createImage hands the
        // painting to the event thread.
        createImage.invoke(threadField.get(null), window);
        assertTrue(paintedOnEventThread[0]);
    }
}
