/*
 * Board state for an inconsistent event memory, set through BoardStateManager.setInconsistent.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

public class InconsistentEventMemory extends AbstractBoardState
 {

	@Override
	public String getStatusText() {
		return getString("Event_memory_inconsistent.");
	}

}
