package com.dradara.esra.service.netvar;

import com.dradara.esra.comm.exception.CommunicationException;

/**
 * Forces net variables of a board to values and releases them again.
 */
public interface IADINVWriteService {

    /**
     * Sends the values of the write message.
     *
     * @throws NetVarException if the board refuses a net variable
     */
    void write() throws CommunicationException, NetVarException;

    /**
     * Gives the net variables back to the board's application.
     */
    void release() throws CommunicationException;
}
