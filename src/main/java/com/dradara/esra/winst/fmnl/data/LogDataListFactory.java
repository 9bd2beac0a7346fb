/*
 * Static helper that copies a list of record interfaces into a list typed to the concrete LogData
 * class, and fails on the first element of any other type.
 */
package com.dradara.esra.winst.fmnl.data;

import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.winst.fmnl.controll.exceptions.InvalidElementInListException;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns downloaded records into the records an FMNL log file stores.
 */
public final class LogDataListFactory {

    /**
     * The private constructor prevents instances; the class has only a static method.
     */
    private LogDataListFactory() {
    }

    /**
     * @throws InvalidElementInListException if a record is no {@link LogData}
     */
    public static List<LogData> toLogDataList(List<ILogData> logData) throws InvalidElementInListException {
        List<LogData> list = new ArrayList<LogData>();
        for (ILogData data : logData) {
            // A null element also fails here, since instanceof is false for null, and no partial
            // list is returned.
            if (!(data instanceof LogData)) {
                throw new InvalidElementInListException("Not a log record: " + data);
            }
            list.add((LogData) data);
        }
        return list;
    }
}
