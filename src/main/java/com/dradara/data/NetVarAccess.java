/*
 * Wraps a net variable and sorts by its ID; the variable must not be null, since the ID getter
 * reads through it.
 */
package com.dradara.data;

/**
 * The access to a net variable through which channels are read and set. Accesses sort by
 * net variable ID.
 */
public class NetVarAccess implements Comparable<NetVarAccess> {

    private final NetVar netVar;

    public NetVarAccess(NetVar netVar) {
        this.netVar = netVar;
    }

    public NetVar getNetVar() {
        return netVar;
    }

    public int getNetVarID() {
        return netVar.getNetVarID();
    }

    /** Orders by net variable ID. */
    @Override
    public int compareTo(NetVarAccess o) {
        // Integer.compare avoids the overflow that a subtraction could hit with IDs far apart.
        return Integer.compare(getNetVarID(), o.getNetVarID());
    }
}
