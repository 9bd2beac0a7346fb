/*
 * Forms the common base of every project channel: besides the id, name, unit, channel type and
 * data source kept by DSChannel, it holds the node number the channel is read from and the data
 * type of its values. Both are fixed at construction, and every subclass passes them through
 * unchanged.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.measurement.configurationdata.datasource.DSChannel;
import com.dradara.util.DataType;

/**
 * A channel of a project data source: besides what every channel has, the node it is read from
 * and the type of its values.
 */
public abstract class ProjectChannel extends DSChannel {

    private final int nodeNumber;
    private final DataType type;

    /** The channel type is 0 for whole-number values and 1 for floating-point values. */
    protected ProjectChannel(int id, String name, String unit, int channelType, ProjectDataSource dataSource,
            int nodeNumber, DataType type) {
        // The channel type chosen here is separate from type: the first marks whole-number or
        // floating-point values, the second the exact data type.
        super(id, name, unit, channelType, dataSource);
        this.nodeNumber = nodeNumber;
        this.type = type;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public DataType getType() {
        return type;
    }
}
