/*
 * Pairs a project event with the board it is reported for and forwards the event's data through
 * getters. The board is resolved once, in the constructor, and never changes afterwards. As a
 * result, getAbsoluteNodeNumber gives a slave's node number for slave events.
 */
package com.dradara.esra.service.eventmemory;

import com.dradara.data.Board;
import com.dradara.data.Event;
import com.dradara.data.Permission;
import com.dradara.data.Project;

/**
 * A project event bound to the board it is reported for. An event defined by a slave's BSW
 * configuration belongs to that slave, found through the master.
 */
public class AbsoluteEvent {

	private final Board board;
	private final Event e;

	/**
	 * Package-private, so only classes in the eventmemory package create these.
	 */
	AbsoluteEvent(Board master, Event e, EventListwithMasters.MasterToSlaveHandler slaveToMaster, Project project) {
		this.e = e;
		// Only an event whose feature carries its own BSW config goes to a slave. A null feature
		// or null config keeps the master. The configs are compared by reference (!=), not by
		// equals.
		if (e.getFeature() != null && e.getFeature().getBSWConfig() != null
				&& e.getFeature().getBSWConfig() != master.getBSWConfig()) {
			// The handler maps the master plus the event's feature to the slave board. Whatever it
			// returns becomes this event's board, including null.
			this.board = slaveToMaster.getBoardByMasterAndSlaveNodeNumber(master, e.getFeature(), project);
		} else {
			// Events without a differing BSW config stay on the master itself.
			this.board = master;
		}
	}

	public Board getBoard() {
		return board;
	}

	public Event getE() {
		return e;
	}

	public int getID() {
		return e.getID();
	}

	public boolean isUsed() {
		return e.isUsed();
	}

	public String getName() {
		return e.getName();
	}

	/** the event's code as shown to the user */
	public String getEventCode() {
		// Decimal form of the ID: an event with ID 42 shows "42".
		return Integer.toString(e.getID());
	}

	/**
	 * Taken from the resolved board, so a slave event reports the slave's node number, not the
	 * master's.
	 */
	public int getAbsoluteNodeNumber() {
		return board.getNodeNumber();
	}

	public int getPriority() {
		return e.getPriority();
	}

	public String getPriorityAsString() {
		return Integer.toString(e.getPriority());
	}

	public Permission getPermission() {
		return e.getPermission();
	}

	@Override
	public String toString() {
		return e.getName();
	}
}
