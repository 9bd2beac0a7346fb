/*
 * Shared logic of readers using the FMN terminal channel service: size checks against the project,
 * the counter request, and merging the gone and actual bitmaps. Every answer passes through
 * checked, which rejects empty answers and non-zero status. The returned arrays still hold the
 * status byte at index 0, so callers start at index 1. Subclasses supply the read messages and
 * decide how results map to events. The board used in error messages is the master of the event
 * list.
 */
package com.dradara.esra.service.eventmemory.reader;

import com.dradara.data.Board;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.eventmemory.EventList;
import com.dradara.esra.service.eventmemory.EventMemoryCriticalInconsistentException;
import com.dradara.esra.service.eventmemory.EventMemoryException;
import com.dradara.esra.service.eventmemory.EventMemoryInconsistentException;
import com.dradara.esra.service.eventmemory.IFMNFilter;

/**
 * Base of the event memory readers that use the FMN terminal channel service (service 3).
 * <p>
 * Every answer starts with a status byte (0 OK). The gone and actual answers then hold one bit
 * per event, eight events per byte, lowest bit first. The counter answer (command 4, with the
 * 16 bit index of the last event wanted) holds one byte per event.
 */
public abstract class TchFMNReader {

	/**
	 * The same service number EventMemoryFactory uses for erasing.
	 */
	static final short SERVICE_ID = 3;
	static final short CMD_READ_COUNTERS = 4;

	protected final AbstractTCHConnection connection;
	protected final EventList list;
	protected final IFMNFilter filter;
	protected final Board board;
	protected final int interfaceId;
	/**
	 * Decides whether a board reporting fewer events or counters than the project counts as an
	 * error.
	 */
	protected final boolean strictCheckIsNeeded;

	protected TchFMNReader(AbstractTCHConnection connection, EventList list, IFMNFilter filter, int interfaceId, boolean strictCheckIsNeeded) {
		this.connection = connection;
		this.list = list;
		this.filter = filter;
		// The master is taken once from the list, so every error message names the master's node
		// number.
		this.board = list.getMaster();
		this.interfaceId = interfaceId;
		this.strictCheckIsNeeded = strictCheckIsNeeded;
	}

	/**
	 * Rounds up to a whole number of bytes' worth of events: 13 gives 16, 16 stays 16, 0 gives 0.
	 */
	protected static int roundUpTo8Times(int count) {
		return (count + 7) / 8 * 8;
	}

	/**
	 * More events on the board than in the project means the project does not fit the unit.
	 * Fewer is an inconsistency only when the strict check is on.
	 */
	protected void checkEventArraySizes(int readCount, int projectCount) throws EventMemoryInconsistentException {
		// This check runs whether or not the strict check is on. For example, 40 read against 37
		// defined always throws the critical subclass.
		if (readCount > projectCount) {
			throw new EventMemoryCriticalInconsistentException("Node " + board.getNodeNumber() + " reports " + readCount
					+ " events, the project defines " + projectCount);
		}
		// With the strict check, 32 read against 37 defined throws. Without it, the same numbers
		// pass.
		if (strictCheckIsNeeded && readCount != projectCount) {
			throw new EventMemoryInconsistentException("Node " + board.getNodeNumber() + " reports " + readCount
					+ " events, the project defines " + projectCount);
		}
	}

	protected void checkCounterArraySizes(int readCount, int projectCount) throws EventMemoryInconsistentException {
		// Only too few counters fails, and only under the strict check. More counters than the
		// project defines are always accepted.
		if (strictCheckIsNeeded && readCount < projectCount) {
			throw new EventMemoryInconsistentException("Node " + board.getNodeNumber() + " reports " + readCount
					+ " counters, the project defines " + projectCount);
		}
	}

	/**
	 * @return one counter per event up to lastUsedEvent
	 */
	protected static short[] readCounters(AbstractTCHConnection connection, int node, int lastUsedEvent)
			throws CommunicationException, EventMemoryException {
		// The last wanted index goes as two bytes, high byte first: 300 becomes 0x01, 0x2C.
		short[] data = checked(connection.sendTCHMessage(new TerminalMessage((short) node, SERVICE_ID, CMD_READ_COUNTERS,
				new short[] { (short) (lastUsedEvent >> 8), (short) (lastUsedEvent & 0xFF) }), true), node);
		// The status byte is dropped. An answer holding only the status gives an empty array.
		short[] counters = new short[data.length - 1];
		System.arraycopy(data, 1, counters, 0, counters.length);
		return counters;
	}

	/**
	 * Sends both requests and merges the answers into one value per event: bit 0 set when the
	 * event is gone, bit 1 when it is active.
	 */
	protected static byte[] readAllErrors(AbstractTCHConnection connection, int node, TerminalMessage readGone, TerminalMessage readActual)
			throws CommunicationException, EventMemoryException {
		// Gone is sent first. If its answer fails, the actual request is never sent.
		short[] gone = checked(connection.sendTCHMessage(readGone, true), node);
		short[] actual = checked(connection.sendTCHMessage(readActual, true), node);
		// The longer answer sets the size; the missing bytes of the shorter one count as zero. The
		// result length is always a multiple of 8.
		int bytes = Math.max(gone.length, actual.length) - 1;
		byte[] events = new byte[bytes * 8];
		for (int i = 0; i < events.length; i++) {
			// The offset of 1 skips the status byte: events 0 to 7 come from data[1], events 8 to
			// 15 from data[2].
			int index = 1 + i / 8;
			// Lowest bit first. With gone {0, 0x05} and actual {0, 0x04}, event 0 gets 0x01 and
			// event 2 gets 0x03, which State.parseEsraInt reads as CURRENT.
			int bit = 1 << (i % 8);
			if (index < gone.length && (gone[index] & bit) != 0) {
				events[i] |= 0x01;
			}
			if (index < actual.length && (actual[index] & bit) != 0) {
				events[i] |= 0x02;
			}
		}
		return events;
	}

	/**
	 * Any answer that passes has at least one element, the status byte 0 at index 0.
	 */
	private static short[] checked(TerminalMessage answer, int node) throws CommunicationException, EventMemoryException {
		if (answer == null || answer.getData() == null || answer.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		if (answer.getData()[0] != 0) {
			throw new EventMemoryException("Node " + node + " answers the event memory request with status " + answer.getData()[0]);
		}
		return answer.getData();
	}
}
