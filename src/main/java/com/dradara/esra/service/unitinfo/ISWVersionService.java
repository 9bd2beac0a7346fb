/*
 * Reads the software identification of the board at a node. Any read may throw
 * UnexpectedResponseException when the answer is not allowed, or CommunicationException when the
 * exchange fails.
 */
package com.dradara.esra.service.unitinfo;

import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.unitinfo.data.SWVersionInfo;
import com.dradara.esra.service.unitinfo.exception.UnexpectedResponseException;

/**
 * Reads the identification of the firmware and the application of a board.
 */
public interface ISWVersionService {

	/** the identification of the firmware the board runs */
	SWVersionInfo readFirmwareID(short nodeNumber) throws UnexpectedResponseException, CommunicationException;

	/**
	 * @param boardState the state the board reported to the alive request
	 */
	SWVersionInfo readFirmwareID(short nodeNumber, short boardState) throws UnexpectedResponseException, CommunicationException;

	/**
	 * AbstractMultipleCommandUnitReader lets an UnexpectedResponseException from this read reach
	 * its own caller.
	 */
	SWVersionInfo readApplicationID(short nodeNumber) throws UnexpectedResponseException, CommunicationException;
}
