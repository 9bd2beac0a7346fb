/*
 * Holds the State and the counter of an event memory entry, with a Date that becomes the Data time
 * stamp.
 */
package com.dradara.esra.winst.data;

import java.util.Date;

import com.dradara.data.Data;
import com.dradara.esra.service.eventmemory.State;

/**
 * The state and counter of an event memory entry at a time; a counter of -1 means none.
 */
public class EventMemoryData extends Data {

    private final State state;
    private final int counter;

    public EventMemoryData(State state, int counter, Date timeStamp) {
        super(timeStamp);
        this.state = state;
        this.counter = counter;
    }

    public EventMemoryData(State state, int counter) {
        // Uses the time of construction as the time stamp when the caller supplies none.
        this(state, counter, new Date());
    }

    public State getState() {
        return state;
    }

    public int getCounter() {
        return counter;
    }
}
