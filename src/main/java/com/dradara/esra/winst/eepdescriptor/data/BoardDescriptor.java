/*
 * Holds one board's name, node number and memory areas as parsed from the descriptor, plus the
 * application identity that setApplicationId fills in later. The matching project Board is not
 * stored; getBoard looks it up through WinstContext on every call.
 */
package com.dradara.esra.winst.eepdescriptor.data;

import com.dradara.data.Board;
import com.dradara.data.InvalidProjectException;
import com.dradara.esra.winst.WinstContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A board of the EEP descriptor, known by its node number in the open project, with its memory
 * areas and, once read, its application.
 */
public class BoardDescriptor {

    private final String name;
    private final int nodeNumber;
    /**
     * Returned live by getAreas, so callers add areas to this list directly.
     */
    private final List<MemoryArea> areas = new ArrayList<MemoryArea>();
    /**
     * Stays null until setApplicationId is called.
     */
    private ApplicationId applicationId = null;

    public BoardDescriptor(String name, int nodeNumber) {
        this.name = name;
        this.nodeNumber = nodeNumber;
    }

    public String getName() {
        return name;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    /**
     * @return the board of the open project at the node number, or null if it has none
     */
    public Board getBoard() {
        // Having no open project and an InvalidProjectException both give null, so callers must
        // handle a missing board.
        try {
            return WinstContext.getProject() == null ? null : WinstContext.getProject().getBoardByNodeNumber(nodeNumber);
        } catch (InvalidProjectException e) {
            return null;
        }
    }

    public List<MemoryArea> getAreas() {
        return areas;
    }

    public ApplicationId getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(ApplicationId applicationId) {
        this.applicationId = applicationId;
    }
}
