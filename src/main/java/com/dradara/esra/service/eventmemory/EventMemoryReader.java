/*
 * read can fail three ways: the board answers with a failure status, communication fails, or the
 * board's event count does not match the project.
 */
package com.dradara.esra.service.eventmemory;

import com.dradara.esra.comm.exception.CommunicationException;

import java.util.List;

/**
 * Reads the failing events of one master board and its slaves.
 */
public interface EventMemoryReader {

	List<EventState> read() throws EventMemoryException, CommunicationException, EventMemoryInconsistentException;
}
