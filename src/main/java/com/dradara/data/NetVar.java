package com.dradara.data;

/**
 * A net variable of a board, by its ID.
 */
public class NetVar {

    private final int netVarID;

    public NetVar(int netVarID) {
        this.netVarID = netVarID;
    }

    public int getNetVarID() {
        return netVarID;
    }
}
