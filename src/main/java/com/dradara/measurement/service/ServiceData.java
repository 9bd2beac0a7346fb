/*
 * Carries one sample from the services to the sink; MeasurementFrameDb.add turns each raw long
 * into a double.
 */
package com.dradara.measurement.service;

import java.util.Collections;
import java.util.Map;

/**
 * One sample delivered by the measurement services: its time stamp, in milliseconds from the
 * start of the measurement, and the raw values by measured channel ID.
 */
public class ServiceData {

    private final long timeStamp;
    private final Map<Integer, Long> values;

    public ServiceData(long timeStamp, Map<Integer, Long> values) {
        this.timeStamp = timeStamp;
        // Stored as given, not copied.
        this.values = values;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public Map<Integer, Long> getValues() {
        // Each call wraps the stored map in a read-only view, so changes the creator makes to its
        // own map still show through.
        return Collections.unmodifiableMap(values);
    }
}
