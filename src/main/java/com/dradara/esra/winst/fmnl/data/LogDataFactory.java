/*
 * Implements the record factory interface by passing all twelve fields unchanged into a new
 * LogData.
 */
package com.dradara.esra.winst.fmnl.data;

import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.service.fmnl.data.ILogDataFactory;

/**
 * Makes {@link LogData} records.
 */
public class LogDataFactory implements ILogDataFactory {

    /**
     * Parameter order must match LogData's constructor exactly, since neighbouring fields share
     * the type int or long and a swap would still compile.
     */
    public ILogData create(int serviceId, int cause, int section, int errorNumber, long textId, int userData, int sequence,
            long index, long userData2, long callerAddr, long timestamp, long systemUpTime) {
        return new LogData(serviceId, cause, section, errorNumber, textId, userData, sequence, index, userData2, callerAddr,
                timestamp, systemUpTime);
    }
}
