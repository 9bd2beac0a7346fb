/*
 * Each constant binds a header key, a width and a long-valued getter on the record. valueOf and
 * getComparator both go through that getter, so display and sorting use the same field. Constant
 * order matters because TableComparator picks constants by their position in values().
 */
package com.dradara.esra.winst.fmnl.gui;

import com.dradara.esra.service.fmnl.data.ILogData;

import java.util.Comparator;
import java.util.function.ToLongFunction;

/**
 * The columns of the FMNL log table: the field of the log record each shows, its header text key
 * and its preferred width.
 */
public enum LogDataColumn {
    SERVICE_ID("Service_", 60, ILogData::getServiceId),
    CAUSE("Cause_", 60, ILogData::getCause),
    SECTION("Section_", 60, ILogData::getSection),
    ERROR_NUMBER("Error_number_", 70, ILogData::getErrorNumber),
    TEXT_ID("Text_id", 70, ILogData::getTextId),
    USER_DATA("User_data", 70, ILogData::getUserData),
    SEQUENCE("Sequence", 60, ILogData::getSequence),
    /**
     * USERDATA is the column of getUserData2, not getUserData.
     */
    USERDATA("User_data_2", 90, ILogData::getUserData2),
    CALLER_ADDRESS("Caller_address", 90, ILogData::getCallerAddr),
    TIMESTAMP("Timestamp", 140, ILogData::getTimestamp),
    SYSTEM_UPTIME("System_uptime", 110, ILogData::getSystemUpTime),
    /**
     * Appending or reordering constants shifts the ordinals that column indexes map to.
     */
    INDEX("Index", 50, ILogData::getIndex);

    /** The key of the header text in the FMNL resource bundle. */
    public final String headerKey;
    /** The preferred width of the column. */
    public final int width;
    private final ToLongFunction<ILogData> field;

    LogDataColumn(String headerKey, int width, ToLongFunction<ILogData> field) {
        this.headerKey = headerKey;
        this.width = width;
        this.field = field;
    }

    /**
     * @return the value of the column's field in a record
     */
    public long valueOf(ILogData data) {
        // int getters widen to long, so every column returns and compares as a long.
        return field.applyAsLong(data);
    }

    /**
     * @return the order of records by the column's field
     */
    public Comparator<ILogData> getComparator() {
        // The order is ascending by numeric value; a descending order has to be built by the
        // caller.
        return Comparator.comparingLong(field);
    }
}
