package com.dradara.esra.winst.fmnl.gui;

import java.util.Date;

/**
 * Told the time range to filter the log records by.
 */
public interface IDatetimeRangeSetListener {

    /**
     * @param from the start, null for open
     * @param to the end, null for open
     */
    void setTimeRange(Date from, Date to);
}
