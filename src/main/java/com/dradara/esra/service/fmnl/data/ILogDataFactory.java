package com.dradara.esra.service.fmnl.data;

/**
 * Makes the log records read from a node.
 */
public interface ILogDataFactory {

    /**
     * @param index the position of the record in the log file
     */
    ILogData create(int serviceId, int cause, int section, int errorNumber, long textId, int userData, int sequence,
            long index, long userData2, long callerAddr, long timestamp, long systemUpTime);
}
