/*
 * A mutable pair of millisecond times whose fields callers read and widen directly.
 */
package com.dradara.encrypted;

/**
 * A span of time, both ends in milliseconds since 1970.
 */
public class TimeRange2 {

    /**
     * Public and mutable, so a shared instance changes for every holder.
     */
    public long from;
    public long to;

    /**
     * An empty range: it starts after it ends, so widening it with any range gives that range.
     */
    public TimeRange2() {
        this(Long.MAX_VALUE, 0L);
    }

    public TimeRange2(long from, long to) {
        this.from = from;
        this.to = to;
    }
}
