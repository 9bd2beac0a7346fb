package com.dradara.esra.winst.sendreport;

import com.dradara.brick.framework.FrameWork;
import com.dradara.util.chunkedzip.ChunkedZipOutputStream;
import com.dradara.util.io.TempFile;
import com.dradara.util.sendreport.ILogCollector;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Screenshot collector
 * <strong>Warning: non project mode log</strong>
 */
public class ScreenshotLogCollector implements ILogCollector {

    /**
     * Created when the class loads but started only in the constructor. The holder runs that
     * constructor once, so there is a single running thread.
     */
    private static final ScreenshotThread screenshotThread = new ScreenshotThread();
    private static final int THREAD_PRIORITY = 1;

    private static final int SCREENSHOT_COUNT = 15;

    // suspended flag - no screenshots are taken while set
    private static boolean suspended = false;

    /**
     * Private constructor (singleton)
     * and starting thread
     */
    private ScreenshotLogCollector() {

        // 1 equals Thread.MIN_PRIORITY, so screenshots yield to other work.
        screenshotThread.setPriority(THREAD_PRIORITY);
        screenshotThread.start();
    }

    /* (non-Javadoc)
	 * @see ILogCollector#gather(ChunkedZipOutputStream)
     */
    @Override
    public void gather(ChunkedZipOutputStream cz) {
        // The screenshots form a ring of 15 files, indices 0 to 14, matching the thread's counter.
        // Each collected file is deleted even if adding it fails, so a later gather gets only
        // newer shots.
        for (int i = 0; i < SCREENSHOT_COUNT; i++) {
            File tempFile = new File(TempFile.getTempDir() + "\\st03a_screen_" + i + ".JPG");

            if (tempFile.exists()) {
                try {
                    cz.addEntry(new ZipEntry("st03a_screen_" + i + ".JPG"), tempFile.getPath());
                } catch (IOException e1) {
                } finally {
                    tempFile.delete();
                }
            }
        }
    }

    /* (non-Javadoc)
	 * @see ILogCollector#suspend()
     */
    @Override
    public void suspend() {
        suspended = true;
    }

    /* (non-Javadoc)
	 * @see ILogCollector#resume()
     */
    @Override
    public void resume() {
        suspended = false;
    }

    /**
     * Inner Singleton class instance holder. It is also thread safe to use.
     */
    private static class ScreenshotInstanceHolder {

        private static final ScreenshotLogCollector instance = new ScreenshotLogCollector();
    }

    /**
     * Returns with the singleton instance of this logger.
     *
     * @return
     */
    public static ScreenshotLogCollector getInstance() {
        return ScreenshotInstanceHolder.instance;
    }

    /**
     * Thread taking a screenshot of the main window every second
     */
    private static class ScreenshotThread extends Thread {

        @Override
        public void run() {
            // The slot index wraps: after st03a_screen_14, the next shot overwrites
            // st03a_screen_0. This keeps about the last 15 seconds of activity.
            int c = 0;
            while (true) {
                // Nothing is taken while suspended, while the temp directory is missing or while the
                // main window has no size (not yet shown), and the slot index does not advance then.
                if (!suspended && (new File(TempFile.getTempDir())).exists()
                        && FrameWork.getInstance().getFrameWindow().getWidth() > 0 && FrameWork.getInstance().getFrameWindow().getHeight() > 0) {
                    BufferedImage screenShot = null;
                    try {
                        screenShot = createImage(FrameWork.getInstance().getFrameWindow());
                        File tempFile = new File(TempFile.getTempDir() + "\\st03a_screen_" + c + ".JPG");
                        ImageIO.write(screenShot, "JPG", tempFile);
                    } catch (IOException | InvocationTargetException e1) {
                    } catch (InterruptedException e1) {
                        // Interrupted while waiting for the event thread: the sleep below ends the
                        // loop.
                        Thread.currentThread().interrupt();
                    } finally {
                        screenShot = null;
                        // The image reference is dropped and a collection is requested after every
                        // shot, to release the image memory.
                        System.gc();
                    }
                    c++;
                    if (c == SCREENSHOT_COUNT) {
                        c = 0;
                    }
                }

                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e1) {
                    // An interrupt restores the flag and is the only way the loop ends.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        private BufferedImage createImage(final Component component) throws InterruptedException, InvocationTargetException {

            // The image has the window's size. BufferedImage requires both width and height to be
            // positive.
            BufferedImage screenShot = new BufferedImage(component.getWidth(), component.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D gx = screenShot.createGraphics();
            final Graphics2D graphics = new ScreenshotGraphics(gx);
            // paintAll renders the component itself rather than capturing the screen, so other
            // windows lying on top are not in the image. Swing components may only be painted on
            // the event thread, so this thread waits there for the paint; it holds no lock meanwhile.
            SwingUtilities.invokeAndWait(() -> component.paintAll(graphics));

            return screenShot;
        }
    }

	/* (non-Javadoc)
	 * @see ILogCollector#getContent()
	 */
	@Override
	public Map<String, InputStream> getContent() {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
