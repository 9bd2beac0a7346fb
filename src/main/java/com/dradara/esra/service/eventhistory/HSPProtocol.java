/*
 * Sends one request to a node's event history service and turns its status word into a return
 * value or one of the HSP exceptions; readEvents builds on it by asking for the count, then for
 * each entry by index. Each entry answer is decoded into an HSPEvent, with its environment data
 * parsed by envData and text, which share a read position, and its name looked up in the board's
 * FMN sections. The class has only static members and is used by both the HSP and the EHL service.
 */
package com.dradara.esra.service.eventhistory;

import com.dradara.data.Board;
import com.dradara.data.Event;
import com.dradara.data.Section;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.eventhistory.exception.HSPErrorException;
import com.dradara.esra.service.eventhistory.exception.HSPInvalidCommandException;
import com.dradara.esra.service.eventhistory.exception.HSPNoAccessException;
import com.dradara.esra.service.eventhistory.exception.HSPParameterErrorException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

/**
 * The request and answer layout shared by the event history services. Every answer starts with a
 * status: 0 OK, 1 error, 2 parameter error, 3 no access, 4 invalid command.
 * <p>
 * Command 0x01 answers the number of stored entries (16 bit), command 0x02 with a 16 bit entry
 * index answers the 16 bit event code, the state byte, a 32 bit time stamp in seconds since
 * 1970 and the entry's environment data (see envData), and command 0x05 erases. All numbers are
 * sent most significant byte first.
 */
final class HSPProtocol {

	static final short CMD_COUNT = 0x01;
	static final short CMD_ENTRY = 0x02;
	static final short CMD_ERASE = 0x05;
	/**
	 * 0xFF fits a short as 255.
	 */
	static final short CMD_VERSION = 0xFF;

	private HSPProtocol() {
	}

	static short[] request(AbstractTCHConnection connection, int node, short service, short command, short... data)
			throws CommunicationException, HSPErrorException, HSPParameterErrorException, HSPNoAccessException, HSPInvalidCommandException {
		// With no data arguments the varargs array is empty, not null, so every message is built
		// with the same constructor.
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage((short) node, service, command, data), true);
		// A missing or empty answer is a protocol violation, kept apart from the status errors.
		if (answer == null || answer.getData() == null || answer.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		short[] d = answer.getData();
		// Status 1 and any value not listed below both end in HSPErrorException.
		switch (d[0]) {
		case 0:
			return d;
		case 2:
			throw new HSPParameterErrorException("Node " + node + ": parameter error");
		case 3:
			throw new HSPNoAccessException("Node " + node + ": no access");
		case 4:
			throw new HSPInvalidCommandException("Node " + node + ": invalid command " + command);
		default:
			throw new HSPErrorException("Node " + node + ": error " + d[0]);
		}
	}

	/**
	 * Reads every stored entry of the node, reporting progress to the listener. Stops early when
	 * the predicate says so.
	 */
	static List<HSPEvent> readEvents(AbstractTCHConnection connection, int node, short service, Board board,
			IEventHistoryListener listener, Predicate<Void> runnable)
			throws CommunicationException, HSPErrorException, HSPParameterErrorException, HSPNoAccessException, HSPInvalidCommandException {
		short[] count = request(connection, node, service, CMD_COUNT);
		// The count answer needs at least the status and the two count words.
		if (count.length < 3) {
			throw new ProtocolViolationException();
		}
		// Example: words 1 and 2 holding 1 and 44 give 256 + 44 = 300 entries.
		int entries = (count[1] << 8) | count[2];
		List<HSPEvent> events = new ArrayList<HSPEvent>(entries);
		// The predicate is tested before each request, so a stop takes effect between entries and
		// the entries read so far are returned.
		for (int i = 0; i < entries && runnable.test(null); i++) {
			// The index goes out as high byte then low byte: entry 300 is sent as 1, 44.
			short[] d = request(connection, node, service, CMD_ENTRY, (short) (i >> 8), (short) (i & 0xFF));
			// Status, two code words, the state and four time words make the 8 word minimum.
			if (d.length < 8) {
				throw new ProtocolViolationException();
			}
			int code = (d[1] << 8) | d[2];
			// Example: words 4 to 7 holding 0, 0, 1, 0 give 256 seconds, a Date of 256000 ms.
			long seconds = ((long) d[4] << 24) | (d[5] << 16) | (d[6] << 8) | d[7];
			events.add(new HSPEvent(node, Integer.toString(code), eventName(board, code), d[3],
					new Date(seconds * 1000L), envData(d)));
			// Integer division: with 200 entries the first report is 0 and the last is 100; with 0
			// entries the loop never runs, so there is no division by zero.
			listener.setProgressPercent((i + 1) * 100 / entries);
		}
		return events;
	}

	/**
	 * The environment data after the time stamp of an entry, null when the answer ends there: their
	 * number, then for each its name, value and unit (texts ending with a 0 byte) and its number of
	 * bit states (0 for a plain value), each state a name and a value byte.
	 */
	private static HSPEnvData[] envData(short[] d) throws ProtocolViolationException {
		// Exactly 8 words means no environment data, and HSPEvent then reports none.
		if (d.length == 8) {
			return null;
		}
		try {
			// A one-element array lets text advance the shared read position; reading starts after
			// the count word at index 8.
			int[] pos = { 9 };
			HSPEnvData[] envData = new HSPEnvData[d[8]];
			for (int k = 0; k < envData.length; k++) {
				String name = text(d, pos), value = text(d, pos), unit = text(d, pos);
				// Example: after the texts of name, value and unit, a count of 0 marks a plain
				// value and the next value starts at the following word.
				int count = d[pos[0]++];
				String[] states = count == 0 ? null : new String[count];
				int[] values = count == 0 ? null : new int[count];
				for (int m = 0; m < count; m++) {
					states[m] = text(d, pos);
					values[m] = d[pos[0]++];
				}
				envData[k] = new HSPEnvData(name, value, unit, states, values);
			}
			return envData;
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ProtocolViolationException();
		}
	}

	private static String text(short[] d, int[] pos) {
		StringBuilder text = new StringBuilder();
		// Each word is taken as one character, and the text stops at the first 0 word.
		while (d[pos[0]] != 0) {
			text.append((char) d[pos[0]++]);
		}
		// Skips the terminating 0 so the next field starts right after it.
		pos[0]++;
		return text.toString();
	}

	/**
	 * The name of the event with this id in the board's FMN sections, or the code itself.
	 */
	private static String eventName(Board board, int code) {
		// Example: code 42 with no matching event gives the name "42", the same as the code text.
		if (board != null && board.getBSWConfig() != null && board.getBSWConfig().getFMNSections() != null) {
			for (Section s : board.getBSWConfig().getFMNSections()) {
				for (Event e : s.getEvents()) {
					if (e.getID() == code) {
						return e.getName();
					}
				}
			}
		}
		return Integer.toString(code);
	}
}
