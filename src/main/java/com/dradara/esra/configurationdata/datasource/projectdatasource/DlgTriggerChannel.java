/*
 * Adds to a project channel the number of the trigger whose firings make the data log record a
 * window; it is fixed at construction.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.util.DataType;

/**
 * A trigger of a data log: the log records a time window around each firing of the trigger.
 */
public class DlgTriggerChannel extends ProjectChannel {

    /**
     * This is the trigger's own number, kept apart from the channel id passed to the super
     * constructor.
     */
    private final int triggerId;

    public DlgTriggerChannel(int id, String name, String unit, int channelType, ProjectDataSource dataSource,
            int nodeNumber, DataType type, int triggerId) {
        super(id, name, unit, channelType, dataSource, nodeNumber, type);
        this.triggerId = triggerId;
    }

    public int getTriggerId() {
        return triggerId;
    }
}
