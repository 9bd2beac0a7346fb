/*
 * Operations on a node's FMNL log. Each method takes the node number explicitly even though
 * getNodeNumber gives the service's own node. AbstractRestartableFMNLCommand calls getNodeNumber
 * once, then stop, the command's work and start, all with that number.
 */
package com.dradara.esra.service.fmnl;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.DisconnectedException;
import com.dradara.esra.service.fmnl.data.ILogDataFactory;
import com.dradara.util.IProgressListener;

import java.util.function.Predicate;

/**
 * The FMNL service of a node: stops and starts its logging, downloads and deletes its log.
 */
public interface IFMNLService {

    AbstractTCHConnection getConnection();

    /**
     * Downloads the log; the result goes to the result listener.
     *
     * @param runningPredicate false ends the download
     */
    void doDownloadCMD(short nodeNumber, IFMNLResultListener resultListener, ILogDataFactory logDataFactory,
            IProgressListener listener, Predicate<Void> runningPredicate) throws CommunicationException, FMNLException;

    /**
     * AbstractRestartableFMNLCommand wraps this call so logging is stopped first and restarted
     * afterwards.
     */
    void doDeleteCMD(short nodeNumber) throws CommunicationException, FMNLException;

    /**
     * Lets the node write its log again.
     */
    void start(short nodeNumber) throws CommunicationException;

    /**
     * Stops the node writing its log, so it can be read.
     */
    void stop(short nodeNumber) throws CommunicationException;

    /**
     * @return the interface id of the node's FMNL service, 0 if unknown
     */
    short getIFID(short nodeNumber) throws DisconnectedException;

    /**
     * The node this service was created for, the value AbstractRestartableFMNLCommand hands to
     * stop and start.
     */
    short getNodeNumber();
}
