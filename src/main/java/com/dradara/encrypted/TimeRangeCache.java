/*
 * Keeps one mutable TimeRange2 per folder and trigger, keyed by the folder name, a slash and the
 * trigger ID, and widens it as log files are added.
 */
package com.dradara.encrypted;

import java.util.HashMap;
import java.util.Map;

/**
 * The time ranges of the log files found per data log folder and trigger, collected while the
 * log files are analysed.
 */
public class TimeRangeCache {

    private final Map<String, TimeRange2> ranges = new HashMap<String, TimeRange2>();

    /**
     * Widens the range of the folder and trigger so that it covers the given times.
     */
    public void addTimeRange(String folderName, long triggerId, long from, long to) {
        // An existing range is widened in place and a new one is put afterwards; for example, an
        // empty range given 100 to 200 becomes min(Long.MAX_VALUE,100)=100 and max(0,200)=200.
        TimeRange2 range = getTimeRange(folderName, triggerId);
        range.from = Math.min(range.from, from);
        range.to = Math.max(range.to, to);
        ranges.put(folderName + "/" + triggerId, range);
    }

    /**
     * @return the range of the folder and trigger, an empty range if no log file was found
     */
    public TimeRange2 getTimeRange(String folderName, long triggerId) {
        TimeRange2 range = ranges.get(folderName + "/" + triggerId);
        // A missing key gives a fresh empty range that is not stored; a found range is the cached
        // object itself, so changing it changes the cache.
        return range == null ? new TimeRange2() : range;
    }
}
