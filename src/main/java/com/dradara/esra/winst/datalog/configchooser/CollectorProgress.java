/*
 * Wraps the progress listener of one log collection together with its collector. The log file
 * search reports phase percentages through it, polls it for cancellation, and finally calls
 * finishProgress. That call completes the last phase it saw and then closes the listener.
 * Descriptions go only to the internal log and never to the listener.
 */
package com.dradara.esra.winst.datalog.configchooser;

import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.IProgressListener;

/**
 * The progress of a log collection as the log file search sees it: it reports the phases to the
 * listener of the collection, tells whether the user cancelled, and hands the files found to the
 * collector.
 */
public class CollectorProgress
{
    private final AbstractLogCollector collector;
    private final IProgressListener mainListener;
    /**
     * Id of the last phase given to setPercent. It stays -1 until the first call, so
     * finishProgress then closes the listener without forcing any phase to 100.
     */
    private int phase = -1;

    public CollectorProgress(AbstractLogCollector collector, IProgressListener mainListener)
    {
        this.collector = collector;
        this.mainListener = mainListener;
    }

    public AbstractLogCollector getCollector()
    {
        return collector;
    }

    public boolean isCanceled()
    {
        return mainListener.isCanceled();
    }

    /**
     * Sets the progress of a phase, which becomes the current one.
     */
    public void setPercent(int phaseId, int percent)
    {
        // Recorded before forwarding, so that finishProgress knows which phase to complete.
        phase = phaseId;
        mainListener.setPercent(phaseId, percent);
    }

    /**
     * Tells what is being collected; the text goes to the internal log.
     */
    public void setDescription(String description)
    {
        // The listener never receives the description; it is printed to the internal log only.
        LogViewTransmitter.create().println(4, description);
    }

    /**
     * Completes the current phase and ends the progress of the collection.
     */
    public void finishProgress()
    {
        // Skipped when setPercent was never called, for example after a search that found nothing,
        // because -1 names no phase.
        if (phase >= 0)
        {
            mainListener.setPercent(phase, 100);
        }
        mainListener.finishProgress();
    }
}
