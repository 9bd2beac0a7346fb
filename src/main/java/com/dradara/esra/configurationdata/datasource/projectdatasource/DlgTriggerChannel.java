package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.util.DataType;

/**
 * A trigger of a data log: the log records a time window around each firing of the trigger.
 */
public class DlgTriggerChannel extends ProjectChannel {

    private final int triggerId;

    public DlgTriggerChannel(int id, String name, int nodeNumber, DataType type, int triggerId) {
        super(id, name, nodeNumber, type);
        this.triggerId = triggerId;
    }

    public int getTriggerId() {
        return triggerId;
    }
}
