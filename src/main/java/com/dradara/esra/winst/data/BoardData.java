/*
 * Keeps, fixed at construction, a board's name and node number together with the node number of
 * its master board. It is Serializable, so it can be written into a recording inside
 * EventMemoryBoardData.
 */
package com.dradara.esra.winst.data;

import java.io.Serializable;

/**
 * Name and node of a board as recorded, and the node of its master.
 */
public class BoardData implements Serializable {

    private final String name;
    private final int nodeNumber;
    private final int masterNode;

    public BoardData(String name, int nodeNumber, int masterNode) {
        this.name = name;
        this.nodeNumber = nodeNumber;
        this.masterNode = masterNode;
    }

    public String getName() {
        return name;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public int getMasterNode() {
        return masterNode;
    }
}
