/*
 * Reads and clears a board's critical errors over the terminal channel. Both answers go through
 * checkStatus, which rejects empty answers and nonzero status words. read then checks the length
 * against the announced count before decoding each six-word record into a container. clear marks
 * the board's critical error erase phase done only after a successful answer.
 */
package com.dradara.esra.service.criticalerrors;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.swi.BoardInfo;

/**
 * Reads and clears the critical errors of a board over the terminal channel (service 0x0E).
 * <p>
 * Read (command 0x01) answers status, error count, then per error the 16 bit code and the 32 bit
 * time stamp, most significant byte first. Clear (command 0x02) answers the status only. A
 * nonzero status throws CriticalErrorException.
 */
public class CriticalErrorService {

	static final short SERVICE_ID = 0x0E;
	static final short CMD_READ = 0x01;
	static final short CMD_CLEAR = 0x02;
	/**
	 * Six words per error: two for the code and four for the time stamp.
	 */
	private static final int ERROR_LENGTH = 6;

	public CriticalErrorContainer read(AbstractTCHConnection connection, int node)
			throws CommunicationException, CriticalErrorException {
		TerminalMessage response = connection.sendTCHMessage(new TerminalMessage((short) node, SERVICE_ID, CMD_READ), true);
		short[] data = checkStatus(response);
		// At least the status and count words are required.
		if (data.length < 2) {
			throw new ProtocolViolationException();
		}
		int count = data[1];
		// The whole length is checked before decoding. For example, a count of 3 needs 2 + 3 × 6 =
		// 20 words. A negative count reads no errors.
		if (data.length < 2 + count * ERROR_LENGTH) {
			throw new ProtocolViolationException();
		}
		CriticalErrorContainer container = new CriticalErrorContainer(node);
		for (int i = 0, offset = 2; i < count; i++, offset += ERROR_LENGTH) {
			// Big-endian 16-bit code. For example, 0x01, 0x2C give 300.
			int code = ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
			long time = 0;
			for (int k = 2; k < ERROR_LENGTH; k++) {
				// Four bytes big-endian into a long, so the time stays non-negative up to
				// 0xFFFFFFFF.
				time = (time << 8) | (data[offset + k] & 0xFF);
			}
			container.add(new CriticalErrorContainer.CriticalError(code, time));
		}
		return container;
	}

	public static void clear(AbstractTCHConnection connection, BoardInfo board)
			throws CommunicationException, CriticalErrorException {
		checkStatus(connection.sendTCHMessage(new TerminalMessage((short) board.getNodeNumber(), SERVICE_ID, CMD_CLEAR), true));
		// Reached only after status 0. A failure throws first and leaves the phase unmarked.
		board.setErasePhaseOK(BoardInfo.ERASE_PHASE.CRITICAL_ERRORS, true);
	}

	private static short[] checkStatus(TerminalMessage response) throws CommunicationException, CriticalErrorException {
		if (response == null || response.getData() == null || response.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		short[] data = response.getData();
		if (data[0] != 0) {
			throw new CriticalErrorException(data[0], "Critical error request failed with status " + data[0]);
		}
		return data;
	}
}
