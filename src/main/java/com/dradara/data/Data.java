/*
 * Keeps a record's time stamp, set to the moment of construction unless a subclass passes one in.
 */
package com.dradara.data;

import java.util.Date;

/**
 * A recorded value with the time it was taken.
 */
public abstract class Data implements IData {

    private final Date timeStamp;

    /** A value taken now. */
    protected Data() {
        this(new Date());
    }

    protected Data(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }
}
