/*
 * Declares the two event history operations on one board. Each can fail in six ways: four HSP
 * exceptions that separate the board's kinds of refusal, plus communication and FMNL failures.
 */
package com.dradara.esra.service.eventhistory;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.eventhistory.exception.HSPErrorException;
import com.dradara.esra.service.eventhistory.exception.HSPInvalidCommandException;
import com.dradara.esra.service.eventhistory.exception.HSPNoAccessException;
import com.dradara.esra.service.eventhistory.exception.HSPParameterErrorException;
import com.dradara.esra.service.fmnl.FMNLException;

import java.util.List;

/**
 * Event history log (EHL) of one board: read and erase.
 */
public interface IEhlService {

	/**
	 * Returns the board's logged events as a list. The exception type tells why the board turned
	 * the request down.
	 */
	List<HSPEvent> readEvents() throws HSPErrorException, HSPParameterErrorException, HSPNoAccessException,
			HSPInvalidCommandException, CommunicationException, FMNLException;

	/**
	 * Erases the board's logged errors, with the same failure types as readEvents.
	 */
	void eraseErrors() throws HSPErrorException, HSPParameterErrorException, HSPNoAccessException,
			HSPInvalidCommandException, CommunicationException, FMNLException;
}
