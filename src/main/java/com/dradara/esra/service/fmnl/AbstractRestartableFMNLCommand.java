/*
 * Runs an FMNL command between stopping and restarting the node's logging. execute is the entry
 * point: it checks the service, stops logging, calls the subclass's run, then restarts logging in
 * a finally block. Subclasses implement only run and must not be called through run directly, or
 * logging stays on during the work.
 */
package com.dradara.esra.service.fmnl;

import com.dradara.esra.comm.exception.CommunicationException;

/**
 * An FMNL command that needs the node to stop writing its log: it stops the logging, runs, and
 * starts the logging again, also when the command fails.
 */
public abstract class AbstractRestartableFMNLCommand {

    protected final IFMNLService service;

    protected AbstractRestartableFMNLCommand(IFMNLService service) {
        this.service = service;
    }

    /**
     * The work done while logging is stopped.
     */
    protected abstract void run() throws CommunicationException, FMNLException;

    /**
     * Stops logging, runs the command and restarts logging.
     */
    public void execute() throws CommunicationException, FMNLException {
        // Fails before anything is sent, so logging is not touched.
        if (service == null) {
            throw new CommunicationException("No FMNL service");
        }
        // The node number is read once, so stop and start address the same node.
        short node = service.getNodeNumber();
        // If stop throws, neither run nor start is called.
        service.stop(node);
        try {
            run();
        } finally {
            // Runs even when run throws. If start itself throws here, its exception replaces the
            // one from run.
            service.start(node);
        }
    }
}
