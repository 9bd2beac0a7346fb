/*
 * Holds the current board state for one node and replaces it through the state objects' transition
 * methods, so each change stores a new state object. The constructor starts from Initial and moves
 * on to NoEventsDefined, AllFiltered, or Ok or NotResponding depending on the shared connection.
 * Slave contexts also keep their master's context, which onSlaveResponse consults.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

import com.dradara.data.Board;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.service.eventhistory.FMNFilter;
import com.dradara.esra.service.eventmemory.EventList;
import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.esra.winst.comm.ConnectionManager2;

public class BoardStateContext {

	
	AbstractBoardState status;
	private int nodeNumber;
	
	BoardStateContext masterContext;
	private Board master;
	
	public BoardStateContext(EventList eList, Board node, FMNFilter fMNFilter, Board master ) {
		this.status = new Initial();
		this.master = master;
		this.nodeNumber = node.getNodeNumber();
		// The checks run in order, so a node without defined events is never marked all filtered.
		if ( ! fMNFilter.isEventDefinedForNode(node)) {
			changeToNoEventsDefined();
		} else {
			if (fMNFilter.isAllFiltered(node, master)) {
				changeToAllFiltered();
			} else {
				// The connection is checked once here; later changes arrive through the public
				// change methods.
				if (ConnectionManager2.getInstance().getConnection().getConnectionState() == AbstractConnection.CONNECTION_STATE.CONNECTION_ESTABLISHED) {			
					changeToOk();
				} else {
					changeToNotResponding();
				}
			}
		}		
	}
	
	/**
	 * masterContext is set only after the delegated constructor finishes, so the start state never
	 * depends on the master.
	 */
	public BoardStateContext(EventList eList, Board slave, BoardStateContext masterContext, FMNFilter fMNFilter, Board master) {
		this(eList, slave, fMNFilter, master);
		this.masterContext = masterContext;	
	}

	public AbstractBoardState getStatus() {
		return status;
	}

	private void changeToAllFiltered() {
		this.status = this.status.toAllFiltered();
	}

	public void changeToNotResponding() {
		this.status = this.status.toNotResponding();
	}

	private void changeToNoEventsDefined() {
		this.status = this.status.toNoEventsDefined();
		
	}

	public void changeToCannotRead() {
		this.status = this.status.toCannotRead();
	}

	public void changeToInconsistent() {
		this.status = this.status.toInconsistentEventMemory();
	}
	
	private void changeToOk() {
		this.status = this.status.toOk();		
	}

	/**
	 * Only contexts built with the slave constructor have a master context to consult here.
	 */
	public void onSlaveResponse(int result) {
		this.status = status.onAliveResponse(result, masterContext.getStatus());		
	}

	public void updateEvent(EventState eventState, boolean visible) {
		this.status = status.update(eventState, visible);
	}

	public int getNodeNumber() {
		return nodeNumber;
	}

	/**
	 * For a master's own context this is its own node number.
	 */
	public int getMasterNode() {
		return master.getNodeNumber();
	}
}
