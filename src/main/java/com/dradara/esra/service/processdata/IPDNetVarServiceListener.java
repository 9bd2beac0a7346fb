/*
 * Receives the outcome of process data reading and forcing from PDNVBusinessLogic: numeric and
 * text values, a trigger for each finished node cycle, the list now forced, and failures.
 */
package com.dradara.esra.service.processdata;

import com.dradara.data.BoardSignal;
import com.dradara.esra.comm.exception.CommunicationException;

import java.util.List;

/**
 * Told the values of the process data read, the process data forced, and the failures.
 */
public interface IPDNetVarServiceListener {

    /**
     * A numeric process data value.
     */
    void setValue(int node, BoardSignal processData, long value, long timeStamp);

    /**
     * A text process data value.
     */
    void setValue(int node, BoardSignal processData, String value, long timeStamp);

    /**
     * The process data forced now, with their values.
     */
    void setForcedSignalList(List<PDForceSignal> forcedSignals, long timeStamp);

    /**
     * A read cycle of the node ended.
     */
    void sendTrigger(int node, long timeStamp);

    /**
     * A communication failure while reading, with the signals of the node concerned.
     */
    void failure(CommunicationException ce, List signalList);

    /**
     * The node refused a process data while reading; the node and its signals are passed.
     */
    void failure(int node, ProcessDataException pde, List signalList);

    /**
     * The node refused to force because it is not in service mode.
     */
    void failureServiceMode(int node, ProcessDataException pde, List signalList);

    /**
     * Forcing failed on the connection; PDNVBusinessLogic passes an empty list here.
     */
    void failureServiceMode(CommunicationException ce, List signalList);
}
