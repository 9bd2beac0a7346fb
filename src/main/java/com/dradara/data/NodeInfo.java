/*
 * Immutable pairing of a node number with the name of the board found there.
 */
package com.dradara.data;

/**
 * The name of the board found at a node.
 */
public class NodeInfo {

    private final int nodeNumber;
    private final String boardName;

    public NodeInfo(int nodeNumber, String boardName) {
        this.nodeNumber = nodeNumber;
        this.boardName = boardName;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public String getBoardName() {
        return boardName;
    }
}
