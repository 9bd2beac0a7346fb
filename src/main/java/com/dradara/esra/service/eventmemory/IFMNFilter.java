/*
 * Implementations decide per event what a reader requests. readCounters is one yes-or-no answer
 * for the whole filter, not a per-event choice.
 */
package com.dradara.esra.service.eventmemory;

/**
 * Decides which events an event memory reader asks the board for.
 */
public interface IFMNFilter {

	/**
	 * @param event null for an event that is not in the event list
	 */
	boolean shouldBeRead(AbsoluteEvent event);

	boolean readCounters();
}
