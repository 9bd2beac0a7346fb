/*
 * Records that the event memory of one node was erased, with the node number as the only payload;
 * no time stamp is passed to Data.
 */
package com.dradara.esra.winst.data;

import com.dradara.data.Data;

/**
 * Marks that the event memory of a node was erased.
 */
public class EraseEventMemoryData extends Data {

    private final int node;

    public EraseEventMemoryData(int node) {
        this.node = node;
    }

    public int getNode() {
        return node;
    }
}
