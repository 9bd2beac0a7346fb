/*
 * Start state of every context, shown while loading; each constructor branch replaces it.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

public class Initial extends AbstractBoardState {

	@Override
	public String getStatusText() {
		return getString("Loading...");
	}

}
