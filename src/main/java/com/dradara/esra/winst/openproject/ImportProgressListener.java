package com.dradara.esra.winst.openproject;

import com.dradara.openproject.ImportException;

/**
 * Listener for communicating progress of a project import.
 */
public interface ImportProgressListener {

    /** Status idle. */
    public static final int STATUS_IDLE = 0;

    /** Status running. */
    public static final int STATUS_RUNNING = 1;

    /** Status complete. */
    public static final int STATUS_COMPLETE = 2;

    /** Status failed. */
    public static final int STATUS_FAILED = 3;

    /**
     * Reports the progress status.
     * 
     * @param status as int.
     * @throws ImportException thrown if the progress could not be reported.
     */
    public void onProgress(int status) throws ImportException;

    /**
     * Sets the message.
     * 
     * @param message as string
     * @throws ImportException thrown if the messaging of the progress failed.
     */
    public void onMessage(String message) throws ImportException;
}
