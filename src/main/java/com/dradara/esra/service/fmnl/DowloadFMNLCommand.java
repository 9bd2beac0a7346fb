/*
 * Holds the download arguments and passes them unchanged to doDownloadCMD for the service's own
 * node. Because the call happens inside execute, the node's logging is stopped for the whole
 * download and restarted afterwards. The downloaded records reach resultListener, not the caller
 * of execute.
 */
package com.dradara.esra.service.fmnl;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.fmnl.data.ILogDataFactory;
import com.dradara.util.IProgressListener;

import java.util.function.Predicate;

/**
 * Downloads the FMNL log of the node.
 */
public class DowloadFMNLCommand extends AbstractRestartableFMNLCommand {

    private final IFMNLResultListener resultListener;
    private final ILogDataFactory logDataFactory;
    private final IProgressListener progressListener;
    /**
     * Passed through unchanged. Per IFMNLService, a false answer ends the download early.
     */
    private final Predicate<Void> runningPredicate;

    public DowloadFMNLCommand(IFMNLService service, IFMNLResultListener resultListener, ILogDataFactory logDataFactory,
            IProgressListener progressListener, Predicate<Void> runningPredicate) {
        super(service);
        this.resultListener = resultListener;
        this.logDataFactory = logDataFactory;
        this.progressListener = progressListener;
        this.runningPredicate = runningPredicate;
    }

    @Override
    protected void run() throws CommunicationException, FMNLException {
        // Progress and cancellation both go through the listener and predicate given to the
        // constructor.
        service.doDownloadCMD(service.getNodeNumber(), resultListener, logDataFactory, progressListener, runningPredicate);
    }
}
