/*
 * Holds the sample time in milliseconds of an application channel's cycle, fixed at construction.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

/**
 * The cycle at which an application channel is sampled, in milliseconds.
 */
public class CycleTime {

    private final int sampleTime;

    public CycleTime(int sampleTime) {
        this.sampleTime = sampleTime;
    }

    public int getSampleTime() {
        return sampleTime;
    }
}
