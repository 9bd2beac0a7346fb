/*
 * Runs one file open on its own thread. The constructor only stores the file, the progress
 * listener and the business logic. run then streams the file into the business logic between a
 * startProgress and a finishProgress call. Call start(), not run(), to get the separate thread.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.util.IProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Opens an FMNL log file into the business logic, off the event thread. Failures end the thread
 * and go to its uncaught exception handler.
 */
public class OpenThread extends Thread {

    private final File file;
    private final IProgressListener listener;
    private final IFMNLBusinessLogic businessLogic;

    public OpenThread(File file, IProgressListener listener, IFMNLBusinessLogic businessLogic) {
        super("FMNL open");
        this.file = file;
        this.listener = listener;
        this.businessLogic = businessLogic;
    }

    @Override
    public void run() {
        // A null file ends the thread at once, so the listener never gets a start without a
        // matching finish.
        if (file == null) {
            return;
        }
        listener.startProgress();
        // try-with-resources closes the stream after open returns or throws; the file name is
        // passed along with the stream.
        try (InputStream is = new FileInputStream(file)) {
            businessLogic.open(is, file.getName());
        } catch (IOException e) {
            // run cannot declare checked exceptions, so IO failures are rewrapped unchecked.
            throw new UncheckedIOException(e);
        } finally {
            // finally makes finishProgress follow startProgress even when opening fails.
            listener.finishProgress();
        }
    }
}
