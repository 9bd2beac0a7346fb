/*
 * Deletes the node's log by calling doDeleteCMD inside execute's stop and restart bracket. Callers
 * use execute; calling run alone would delete while logging is on.
 */
package com.dradara.esra.service.fmnl;

import com.dradara.esra.comm.exception.CommunicationException;

/**
 * Deletes the FMNL log of the node.
 */
public class DeleteFMNLCommand extends AbstractRestartableFMNLCommand {

    public DeleteFMNLCommand(IFMNLService service) {
        super(service);
    }

    @Override
    protected void run() throws CommunicationException, FMNLException {
        service.doDeleteCMD(service.getNodeNumber());
    }
}
