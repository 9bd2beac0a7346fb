/*
 * Runs one save on its own thread. run hands the target file, the boards and the progress listener
 * to the business logic's save, which drives progress itself. Unlike the open thread, this class
 * makes no progress calls of its own.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.data.Board;
import com.dradara.esra.winst.fmnl.controll.exceptions.XMLWriteException;
import com.dradara.util.IProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Saves the open FMNL logs to a file, off the event thread, completing the position information
 * from the given boards. Failures end the thread and go to its uncaught exception handler.
 */
public class SaveThread extends Thread {

    private final File file;
    private final IProgressListener listener;
    private final IFMNLBusinessLogic businessLogic;
    private final List<Board> positionInfoBoards;

    public SaveThread(File file, IProgressListener listener, IFMNLBusinessLogic businessLogic, List<Board> positionInfoBoards) {
        super("FMNL save");
        this.file = file;
        this.listener = listener;
        this.businessLogic = businessLogic;
        this.positionInfoBoards = positionInfoBoards;
    }

    @Override
    public void run() {
        // A null file ends the thread without saving anything.
        if (file == null) {
            return;
        }
        try {
            // The listener goes into save, so whether progress starts and finishes depends on that
            // method.
            businessLogic.save(file, positionInfoBoards, listener);
        } catch (IOException | XMLWriteException e) {
            // run cannot throw these checked failures, so both become an IllegalStateException
            // that keeps the message and cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
