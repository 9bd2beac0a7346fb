package com.dradara.esra.winst.fmnl.controll;

import com.dradara.esra.winst.fmnl.data.LogDataFilter;

import java.util.List;
import java.util.Queue;

/**
 * Keeps the filters used last between sessions.
 */
public interface ILogDataFilterSupplier {

    /**
     * @return the filters stored, oldest first
     */
    List<LogDataFilter> loadFilters();

    /**
     * @param filters the filters to store, oldest first
     */
    void storeFilters(Queue<LogDataFilter> filters);
}
