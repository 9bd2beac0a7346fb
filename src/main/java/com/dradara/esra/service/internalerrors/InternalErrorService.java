/*
 * Sends read and clear requests to one board's node through a shared request helper. The helper
 * turns a missing answer into ProtocolViolationException and a nonzero status into
 * InternalErrorException. The read answer is then decoded into BoardInternalError entries.
 */
package com.dradara.esra.service.internalerrors;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.swi.BoardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and clears the internal errors of a board over the terminal channel (service 0x0D).
 * <p>
 * Read (command 0x01) answers status, the number of errors the board holds, the number returned,
 * then per error service id, fault number, cause id and a 32 bit time stamp in seconds since
 * 1970, most significant byte first. Clear (command 0x02) answers the status only. A nonzero
 * status throws InternalErrorException.
 */
public class InternalErrorService {

	static final short SERVICE_ID = 0x0D;
	static final short CMD_READ = 0x01;
	static final short CMD_CLEAR = 0x02;
	private static final int ENTRY_LENGTH = 7;

	private InternalErrorService() {
	}

	public static InternalErrorList read(AbstractTCHConnection connection, BoardInfo board)
			throws CommunicationException, InternalErrorException {
		short[] data = request(connection, board, CMD_READ);
		if (data.length < 3) {
			throw new ProtocolViolationException();
		}
		int count = data[2];
		// Each entry is seven words after the three header words, so two entries need at least 17
		// words. A shorter answer is rejected before any entry is decoded.
		if (data.length < 3 + count * ENTRY_LENGTH) {
			throw new ProtocolViolationException();
		}
		List<BoardInternalError> list = new ArrayList<BoardInternalError>(count);
		for (int i = 0, o = 3; i < count; i++, o += ENTRY_LENGTH) {
			long seconds = 0;
			// Words 3 to 6 of an entry form the time stamp, each masked to a byte: 0, 1, 0, 0
			// gives 65536 seconds, stored as 65536000 milliseconds.
			for (int k = 3; k < ENTRY_LENGTH; k++) {
				seconds = (seconds << 8) | (data[o + k] & 0xFF);
			}
			list.add(new BoardInternalError(data[o], data[o + 1], data[o + 2], seconds * 1000L));
		}
		return new InternalErrorList(data[1], list);
	}

	public static void clear(AbstractTCHConnection connection, BoardInfo board)
			throws CommunicationException, InternalErrorException {
		request(connection, board, CMD_CLEAR);
		// Reached only when the clear answer had status 0, because request throws otherwise, so
		// the erase phase is marked done only after success.
		board.setErasePhaseOK(BoardInfo.ERASE_PHASE.INTERNAL_ERRORS, true);
	}

	private static short[] request(AbstractTCHConnection connection, BoardInfo board, short command)
			throws CommunicationException, InternalErrorException {
		TerminalMessage response = connection.sendTCHMessage(
				new TerminalMessage((short) board.getNodeNumber(), SERVICE_ID, command), true);
		if (response == null || response.getData() == null || response.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		if (response.getData()[0] != 0) {
			throw new InternalErrorException(response.getData()[0]);
		}
		return response.getData();
	}
}
