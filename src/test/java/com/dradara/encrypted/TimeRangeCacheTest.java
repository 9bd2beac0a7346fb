/*
 * Checks that TimeRangeCache keeps one range per folder name and trigger number, widens it to
 * cover every range added, and gives an empty range for an unknown pair.
 */
package com.dradara.encrypted;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeRangeCacheTest {

    @Test
    public void rangesWidenPerFolderAndTrigger() {
        TimeRangeCache cache = new TimeRangeCache();
        cache.addTimeRange("DLG1", 3, 200, 300);
        cache.addTimeRange("DLG1", 3, 100, 250);
        cache.addTimeRange("DLG1", 4, 500, 600);
        // 200 to 300 and 100 to 250 merge to 100 to 300: the lower start and the higher end win.
        assertEquals(100, cache.getTimeRange("DLG1", 3).from);
        assertEquals(300, cache.getTimeRange("DLG1", 3).to);
        assertEquals(500, cache.getTimeRange("DLG1", 4).from);
    }

    @Test
    public void unknownTriggerGivesAnEmptyRange() {
        TimeRange2 range = new TimeRangeCache().getTimeRange("DLG2", 1);
        // The empty range starts at Long.MAX_VALUE and ends at 0, so in a min and max merge the
        // first range added replaces both ends.
        assertEquals(Long.MAX_VALUE, range.from);
        assertEquals(0L, range.to);
    }
}
