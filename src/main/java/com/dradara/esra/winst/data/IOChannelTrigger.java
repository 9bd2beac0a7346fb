/*
 * Marks when the I/O channels of one node were read. The given Date becomes the Data time stamp,
 * and the node number is the only payload.
 */
package com.dradara.esra.winst.data;

import java.util.Date;

import com.dradara.data.Data;

/**
 * Marks the time at which the I/O channels of a node were read.
 */
public class IOChannelTrigger extends Data {

    private final int node;

    public IOChannelTrigger(int node, Date timeStamp) {
        super(timeStamp);
        this.node = node;
    }

    public int getNode() {
        return node;
    }
}
