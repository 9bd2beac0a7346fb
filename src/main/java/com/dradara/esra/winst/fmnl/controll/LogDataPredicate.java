/*
 * Decides whether a log record passes a LogDataFilter. matches checks cause, error number, section
 * and service id against the filter's search strings, then checks the timestamp against an
 * optional date window; every check must pass. A null or empty search string, or a null date,
 * places no restriction. test adapts this to the raw Predicate interface by casting its argument.
 */
package com.dradara.esra.winst.fmnl.controll;

import com.dradara.esra.service.fmnl.data.ILogData;
import com.dradara.esra.winst.fmnl.data.LogDataFilter;

import java.util.Date;
import java.util.function.Predicate;

public class LogDataPredicate implements Predicate {

    // Seconds between 1970-01-01 and 1998-01-01, the origin of the log timestamps
    private static final long epochOffset = (365L * 28 + 7) * 24 * 3600;
    private final LogDataFilter filter;

    public LogDataPredicate(LogDataFilter filter) {
        this.filter = filter;
    }

    public boolean matches(ILogData curr) {
        return matchesSearch(curr.getCause(), filter.getCause())
                && matchesSearch(curr.getErrorNumber(), filter.getErrorNumber())
                && matchesSearch(curr.getSection(), filter.getSection())
                && matchesSearch(curr.getServiceId(), filter.getServiceId())
                && matchesTimestamp(curr.getTimestamp(), filter.getTimeFrom(), filter.getTimeTo());
    }

    /**
     * A comma splits the search into alternatives that are checked recursively, so "3,10-20"
     * matches 3 or any value from 10 to 20. A dash gives an inclusive range with open ends: "-5"
     * covers 0..5 and "7-" covers 7 upward. Otherwise the value's decimal text must equal the
     * search exactly. A non-numeric limit makes parseLimit throw NumberFormatException.
     */
    public static boolean matchesSearch(long curr, String filterString) {
        if (isNullOrEmpty(filterString)) {
            return true;
        }
        if (filterString.contains(",")) {
            for (String subSearch : filterString.split(",")) {
                if (matchesSearch(curr, subSearch)) {
                    return true;
                }
            }
            return false;
        }
        if (filterString.contains("-")) {
            // A lone dash splits into an empty array, so it is rejected here before limits[0] is
            // read.
            if ("-".equals(filterString)) {
                return false;
            }
            String[] limits = filterString.split("-");
            long from = parseLimit(limits[0], 0L);
            long to;
            // A trailing dash leaves no second element, because split drops trailing empty
            // strings.
            if (limits.length < 2) {
                to = Long.MAX_VALUE;
            } else {
                to = parseLimit(limits[1], Long.MAX_VALUE);
            }
            return from <= curr && curr <= to;
        }
        return Long.toString(curr).equals(filterString);
    }

    protected static boolean isNullOrEmpty(String filterString) {
        return filterString == null || filterString.isEmpty();
    }

    protected static boolean matchesTimestamp(long timestamp, Date timeFrom, Date timeTo) {
        // The shifted timestamp is compared with filter dates expressed in epoch seconds.
        long secsFromOrigin = timestamp + epochOffset;
        return isWithinRange(secsFromOrigin, timeFrom, timeTo);
    }

    /**
     * Both bounds are inclusive, and a null bound leaves that side open.
     */
    public static boolean isWithinRange(long curr, Date timeFrom, Date timeTo) {
        if (timeFrom == null && timeTo == null) {
            return true;
        }
        if (timeFrom == null) {
            return curr <= toEpochSeconds(timeTo);
        }
        if (timeTo == null) {
            return toEpochSeconds(timeFrom) <= curr;
        }
        return toEpochSeconds(timeFrom) <= curr && curr <= toEpochSeconds(timeTo);
    }

    private static long toEpochSeconds(final Date timeTo) {
        // Milliseconds are truncated to whole seconds, so sub-second parts of a bound are ignored.
        return timeTo.getTime() / 1000;
    }

    public static long parseLimit(String limit, long defaultLimit) {
        if (limit == null || limit.isEmpty()) {
            return defaultLimit;
        }
        return Long.parseLong(limit);
    }

    /**
     * A non-ILogData argument throws ClassCastException.
     */
    @Override
    public boolean test(Object t) {
        return matches((ILogData) t);
    }
}
