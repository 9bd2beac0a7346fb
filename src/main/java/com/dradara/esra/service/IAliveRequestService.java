package com.dradara.esra.service;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;

/**
 * Polls boards for their state (alive request of the board control layer).
 */
public interface IAliveRequestService {

    /**
     * Polls the given nodes one after the other until all are done or {@link #stopAllAlive()} is
     * called, telling the listener each answer.
     */
    void startAllAlive(IAllAliveListener listener, int[] nodeNumbers, AbstractTCHConnection connection) throws CommunicationException;

    /**
     * @return the state of the board at the node, -1 when no board answers
     */
    int readBoardState(short nodeNumber, AbstractTCHConnection connection) throws CommunicationException;

    /**
     * Ends a running poll after the node in progress.
     */
    void stopAllAlive();
}
