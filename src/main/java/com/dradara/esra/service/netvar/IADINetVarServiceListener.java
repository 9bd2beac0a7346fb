/*
 * Receives the outcome of net variable reading and forcing: the read values of a board's cycle, a
 * trigger when a node's cycle ends, the forced signals with their values, and failures.
 */
package com.dradara.esra.service.netvar;

import com.dradara.data.BoardSignal;
import com.dradara.esra.comm.exception.CommunicationException;

import java.util.List;

/**
 * Told the values of the I/O signals read through their net variables, and the failures.
 */
public interface IADINetVarServiceListener {

    /**
     * @param values the values of one read cycle of a board
     */
    void setData(List<SignalData> values);

    /**
     * A read cycle of the node ended.
     */
    void sendTrigger(int node, long timeStamp);

    /**
     * The signals are forced to the values, index by index.
     */
    void setForcedSignalList(List<BoardSignal> signals, List<Long> values, long timeStamp);

    /**
     * A communication failure, with the signals that could not be served.
     */
    void failure(CommunicationException e, List<BoardSignal> elements);

    /**
     * The board refused a net variable; the signals concerned are passed along.
     */
    void failure(NetVarException e, List<BoardSignal> elements);
}
