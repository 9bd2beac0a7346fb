/*
 * Base of a state pattern that describes what the event memory display reports for one board. Each
 * state supplies a status text from the resource bundle. Every to... method builds a fresh target
 * state, and a subclass overrides one to refuse that transition. update returns this unless a
 * subclass reacts to an event.
 */
package com.dradara.esra.winst.events.e_memory.boardstates;

import com.dradara.esra.service.eventmemory.EventState;
import com.dradara.util.KBResourceBundle;

import java.io.Serializable;

public abstract class AbstractBoardState implements Serializable{

	public abstract String getStatusText();
	
	protected String getString(String s) {
		return KBResourceBundle.getBundle( "com/dradara/esra/winst/WinstResourceBundle" ).getString( s );
	}

	public AbstractBoardState update(EventState es, boolean visible) {
		return this;	
	}

	public AbstractBoardState toAllFiltered() {
		return new AllFiltered();
	}

	public AbstractBoardState toNotResponding() {
		return new NotResponding();
	}
	
	public AbstractBoardState toNoEventsDefined() {
		return new NoEventsDefined();
	}

	public AbstractBoardState toCannotRead() {
		return new CannotRead();
	}

	public AbstractBoardState toInconsistentEventMemory() {
		return new InconsistentEventMemory();
	}

	
	public AbstractBoardState toOk() {
		return new Ok();		
	}

	/**
	 * Result codes 0 and 3 count as an answer, and any other code moves to NotResponding. For
	 * example, result 3 with a master in NotResponding gives CannotRead, while with a responding
	 * master the state stays as it is.
	 */
	public AbstractBoardState onAliveResponse(int result, AbstractBoardState master) {
		switch( result ) {
			case 0:
			case 3:
				// slave answered; its events are only readable while the master responds
				if ( ! master.isResponding()) {
					return toCannotRead();
				}
				return this;
			default:
				return toNotResponding();
		}
	}

	/**
	 * NotResponding overrides this to return false.
	 */
	protected boolean isResponding() {
		return true;
	}
}
