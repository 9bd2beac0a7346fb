/*
 * Immutable pair of a net variable's numeric ID and its size type, both fixed at construction.
 */
package com.dradara.data;

import com.dradara.esra.configurationdata.datasource.projectdatasource.dlg.enums.NetVarSizeType;

/**
 * A net variable of a board, by its ID and size.
 */
public class NetVar {

    private final int netVarID;
    private final NetVarSizeType netVarSizeType;

    public NetVar(int netVarID, NetVarSizeType netVarSizeType) {
        this.netVarID = netVarID;
        this.netVarSizeType = netVarSizeType;
    }

    public int getNetVarID() {
        return netVarID;
    }

    public NetVarSizeType getNetVarSizeType() {
        return netVarSizeType;
    }
}
