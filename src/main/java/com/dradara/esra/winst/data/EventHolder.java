/*
 * Identifies the event that an event memory entry belongs to: its node, board, event name, code
 * and priority, all fixed at construction. The code and the priority are kept as strings, so no
 * numeric range is checked here. It is Serializable, so it can travel inside a recording.
 */
package com.dradara.esra.winst.data;

import java.io.Serializable;

/**
 * The event that a recorded event memory entry belongs to.
 */
public class EventHolder implements Serializable {

    private final int nodeNumber;
    private final String boardName;
    private final String eventName;
    private final String eventCode;
    private final String priority;

    public EventHolder(int nodeNumber, String boardName, String eventName, String eventCode, String priority) {
        this.nodeNumber = nodeNumber;
        this.boardName = boardName;
        this.eventName = eventName;
        this.eventCode = eventCode;
        this.priority = priority;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public String getBoardName() {
        return boardName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventCode() {
        return eventCode;
    }

    public String getPriority() {
        return priority;
    }
}
