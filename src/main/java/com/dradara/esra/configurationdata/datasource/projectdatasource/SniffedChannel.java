/*
 * Adds to a project channel the net variable it reads off the bus, fixed at construction.
 */
package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.data.NetVar;
import com.dradara.util.DataType;

/**
 * A net variable that is sniffed on the bus.
 */
public class SniffedChannel extends ProjectChannel {

    /**
     * This is kept by reference; the channel reads the bus through this net variable's definition.
     */
    private final NetVar netVar;

    public SniffedChannel(int id, String name, String unit, int channelType, ProjectDataSource dataSource,
            int nodeNumber, DataType type, NetVar netVar) {
        super(id, name, unit, channelType, dataSource, nodeNumber, type);
        this.netVar = netVar;
    }

    public NetVar getNetVar() {
        return netVar;
    }
}
