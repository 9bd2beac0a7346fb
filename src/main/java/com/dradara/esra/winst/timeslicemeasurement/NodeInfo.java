package com.dradara.esra.winst.timeslicemeasurement;

import com.dradara.data.BoardState;
import com.dradara.util.KBResourceBundle;

/**
 * Holds what is known about one node: its board name, board state, OS service support and whether
 * timestamp recording is set. Identity rests on the node number alone.
 */
public class NodeInfo {

    private final int nodeNumber;
    private String boardName;
    private BoardState boardStatus;
    private Boolean osServiceSupported;
    private boolean timestampRecording;

    public NodeInfo(int nodeNumber) {
        this.nodeNumber = nodeNumber;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public String getBoardName() {
        return boardName;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    /**
     * Returns -2 while no status has been set, and otherwise the state held by the BoardState
     * built in setBoardStatus.
     */
    public short getBoardStateCode() {
        if (boardStatus != null) {
            return (short) boardStatus.getBoardState();
        } else {
            return -2;
        }
    }

    public String getBoardStateStr() {
        if (boardStatus != null) {
            return boardStatus.toString();
        }

        // With no status set, this falls back to the localized "Unknown" text from the Winst
        // resource bundle.
        return KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Unknown");
    }

    /**
     * Each call replaces the BoardState object, built from this node's number and the given code.
     */
    public void setBoardStatus(short boardState) {
        boardStatus = new BoardState(nodeNumber, boardState);
    }

    public Boolean getOsServiceSupported() {
        return osServiceSupported;
    }

    public void setOsServiceSupported(Boolean osServiceSupport) {
        this.osServiceSupported = osServiceSupport;
    }

    public boolean isTimestampRecording() {
        return timestampRecording;
    }

    public void setTimestampRecording(boolean timestampRecording) {
        this.timestampRecording = timestampRecording;
    }

    @Override
    public int hashCode() {
        // Every instance shares one hash value. This keeps it consistent with equals, which
        // compares node numbers only, and hash-based collections then tell nodes apart through
        // equals.
        return 3;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final NodeInfo other = (NodeInfo) obj;
        return this.nodeNumber == other.nodeNumber;
    }

    @Override
    public String toString() {
        // Gives "5:name" for node 5 once a board name is set, and "5" before that.
        if (boardName != null) {
            return nodeNumber + ":" + boardName;
        } else {
            return Integer.toString(nodeNumber);
        }
    }
}
