/*
 * Board state with the same OK text as Ok, but without Ok's event handling.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

public class OkFiltered extends AbstractBoardState {

	@Override
	public String getStatusText() {
		return getString("OK");
	}
}
