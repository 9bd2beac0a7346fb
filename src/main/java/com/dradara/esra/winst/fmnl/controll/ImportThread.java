/*
 * A named worker thread that opens one file and passes its stream and file name to
 * IFMNLBusinessLogic.importFiles, bracketing the work with startProgress and finishProgress on the
 * listener.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.esra.winst.fmnl.controll.exceptions.XMLReadException;
import com.dradara.util.IProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds the downloads of an FMNL log file to those open, off the event thread. Failures end the
 * thread and go to its uncaught exception handler.
 */
public class ImportThread extends Thread {

    private final File file;
    private final IProgressListener listener;
    private final IFMNLBusinessLogic businessLogic;

    /**
     * listener and businessLogic must not be null, because run dereferences both.
     */
    public ImportThread(File file, IProgressListener listener, IFMNLBusinessLogic businessLogic) {
        super("FMNL import");
        this.file = file;
        this.listener = listener;
        this.businessLogic = businessLogic;
    }

    @Override
    public void run() {
        // Called before the file is opened, so a missing file still ends the progress in finally.
        listener.startProgress();
        try (InputStream is = new FileInputStream(file)) {
            businessLogic.importFiles(is, file.getName());
        } catch (IOException | XMLReadException e) {
            // run cannot throw checked exceptions, so read and I/O failures are wrapped in an
            // unchecked one; the stream is closed and finishProgress runs before it leaves run.
            throw new IllegalStateException(e.getMessage(), e);
        } finally {
            listener.finishProgress();
        }
    }
}
