package com.dradara.esra.service.netvar;

import com.dradara.esra.comm.exception.CommunicationException;

import java.util.Map;

/**
 * Reads the net variables of a board.
 */
public interface IADINVReadService {

    /**
     * @return the value of each net variable
     * @throws NetVarException if the board refuses a net variable
     */
    Map<BoardNetVar, Long> read() throws CommunicationException, NetVarException;
}
