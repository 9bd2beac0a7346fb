package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.measurement.configurationdata.datasource.IDSChannel;
import com.dradara.util.DataType;

/**
 * A channel of a project data source: its ID, name, the node it is read from and the type of its
 * values.
 */
public abstract class ProjectChannel implements IDSChannel {

    private final int id;
    private final String name;
    private final int nodeNumber;
    private final DataType type;

    protected ProjectChannel(int id, String name, int nodeNumber, DataType type) {
        this.id = id;
        this.name = name;
        this.nodeNumber = nodeNumber;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public DataType getType() {
        return type;
    }
}
