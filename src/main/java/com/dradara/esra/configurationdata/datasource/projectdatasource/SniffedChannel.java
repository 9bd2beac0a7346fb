package com.dradara.esra.configurationdata.datasource.projectdatasource;

import com.dradara.data.NetVar;
import com.dradara.util.DataType;

/**
 * A net variable that is sniffed on the bus.
 */
public class SniffedChannel extends ProjectChannel {

    private final NetVar netVar;

    public SniffedChannel(int id, String name, int nodeNumber, DataType type, NetVar netVar) {
        super(id, name, nodeNumber, type);
        this.netVar = netVar;
    }

    public NetVar getNetVar() {
        return netVar;
    }
}
