/*
 * Adds to a project channel the cycle at which it is sampled, which is given once at construction
 * and never changed.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.util.DataType;

/**
 * A channel of an application, sampled in its cycle.
 */
public class ApplicationChannel extends ProjectChannel {

    /**
     * This is shared by reference, so channels built with the same CycleTime object report the
     * same instance.
     */
    private final CycleTime cycleTime;

    public ApplicationChannel(int id, String name, String unit, int channelType, ProjectDataSource dataSource,
            int nodeNumber, DataType type, CycleTime cycleTime) {
        super(id, name, unit, channelType, dataSource, nodeNumber, type);
        this.cycleTime = cycleTime;
    }

    public CycleTime getCycleTime() {
        return cycleTime;
    }
}
