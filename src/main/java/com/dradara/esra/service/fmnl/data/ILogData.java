/*
 * A read-only view of one log record, as built by ILogDataFactory.create, whose parameters match
 * these getters in the same order.
 */
package com.dradara.esra.service.fmnl.data;

/**
 * One record of the FMNL log of a node.
 */
public interface ILogData {

    int getServiceId();

    int getCause();

    int getSection();

    int getErrorNumber();

    long getTextId();

    int getUserData();

    int getSequence();

    /**
     * @return the position of the record in the log file
     */
    long getIndex();

    long getUserData2();

    long getCallerAddr();

    /**
     * @return seconds since 1998-01-01 00:00:00 UTC
     */
    long getTimestamp();

    long getSystemUpTime();
}
