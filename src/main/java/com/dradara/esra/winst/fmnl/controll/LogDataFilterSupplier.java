/*
 * Persists the recently used LogDataFilter list as a single user specific value in the settings
 * for this class, and hands it back as a fresh mutable list.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.esra.winst.fmnl.data.LogDataFilter;
import com.dradara.util.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Keeps the filters used last in the user settings.
 */
public class LogDataFilterSupplier implements ILogDataFilterSupplier {

    private static final String KEY = "lastFilters";

    private final Settings settings = new Settings(LogDataFilterSupplier.class);

    @SuppressWarnings("unchecked")
    public List<LogDataFilter> loadFilters() {
        // Nothing stored, or a value of another type, gives an empty list; the elements are not
        // checked, so a list of other objects passes the cast.
        Object stored = settings.getUserSpecificValue(KEY, (Object) null);
        return stored instanceof List ? new ArrayList<LogDataFilter>((List<LogDataFilter>) stored) : new ArrayList<LogDataFilter>();
    }

    public void storeFilters(Queue<LogDataFilter> filters) {
        // The queue is copied into an ArrayList in its iteration order.
        settings.setUserSpecificValue(KEY, new ArrayList<LogDataFilter>(filters));
    }
}
