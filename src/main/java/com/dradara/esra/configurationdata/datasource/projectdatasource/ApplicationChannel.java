package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.util.DataType;

/**
 * A channel of an application, sampled in its cycle.
 */
public class ApplicationChannel extends ProjectChannel {

    private final CycleTime cycleTime;

    public ApplicationChannel(int id, String name, int nodeNumber, DataType type, CycleTime cycleTime) {
        super(id, name, nodeNumber, type);
        this.cycleTime = cycleTime;
    }

    public CycleTime getCycleTime() {
        return cycleTime;
    }
}
