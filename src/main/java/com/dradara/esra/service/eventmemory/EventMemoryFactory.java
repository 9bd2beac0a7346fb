/*
 * Builds event memory readers and erasers, and sends the erase request itself. Readers and erasers
 * need an AbstractTCHConnection. createReader returns null without one, while the accessRight
 * overload of createEraser throws instead. Erasing sends service SERVICE_ID, command CMD_ERASE to
 * the node and accepts only a status byte of 0.
 */
package com.dradara.esra.service.eventmemory;

import com.dradara.data.Board;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.eventmemory.reader.EsraFMNReaderIf10;

/**
 * Creates the event memory readers and erasers of a connection. Only terminal channel connections
 * can reach the event memory.
 */
public class EventMemoryFactory {

	/** FMN service interface whose layout EsraFMNReaderIf10 reads */
	public static final int INTERFACE_ID = 10;
	/**
	 * The same service number TchFMNReader uses for reading, so erase and read address one
	 * service.
	 */
	static final short SERVICE_ID = 3;
	/**
	 * Command number of the erase request within service SERVICE_ID.
	 */
	static final short CMD_ERASE = 3;

	/** Erases the event memory of one board */
	public static class Eraser {
		/**
		 * Fixed at creation, so one Eraser always erases the same board over the same connection.
		 */
		private final AbstractTCHConnection connection;
		private final Board board;

		Eraser(AbstractTCHConnection connection, Board board) {
			this.connection = connection;
			this.board = board;
		}

		/**
		 * @return true when the board confirmed the erase
		 */
		public boolean erase() throws EventMemoryException, CommunicationException {
			// The node number is read from the board at each call, not stored.
			return EventMemoryFactory.erase(connection, board.getNodeNumber());
		}
	}

	private EventMemoryFactory() {
	}

	/**
	 * @return null for a connection without terminal channel
	 */
	public static EventMemoryReader createReader(AbstractConnection connection, EventList list, IFMNFilter filter, boolean strictCheckIsNeeded) {
		// Callers must check for null: a connection without terminal channel gets no reader and no
		// exception.
		if (!(connection instanceof AbstractTCHConnection)) {
			return null;
		}
		return new EsraFMNReaderIf10((AbstractTCHConnection) connection, list, filter, INTERFACE_ID, strictCheckIsNeeded);
	}

	public static Eraser createEraser(AbstractTCHConnection connection, Board board) {
		return new Eraser(connection, board);
	}

	/**
	 * Erasing needs a terminal channel connection.
	 */
	public static Eraser createEraser(AbstractConnection connection, Board board, int accessRight) throws CommunicationException {
		// Unlike createReader, a missing terminal channel is an exception here.
		if (!(connection instanceof AbstractTCHConnection)) {
			throw new CommunicationException("No terminal channel connection");
		}
		return new Eraser((AbstractTCHConnection) connection, board);
	}

	/**
	 * Erases the event memory of the node without reporting why it failed.
	 */
	public static boolean tryErasingAllTch(AbstractTCHConnection connection, int node) {
		// Turns every failure that erase declares into false, so the caller loses the status byte
		// and cause.
		try {
			return erase(connection, node);
		} catch (EventMemoryException | CommunicationException e) {
			return false;
		}
	}

	private static boolean erase(AbstractTCHConnection connection, int node) throws EventMemoryException, CommunicationException {
		// One request with no payload, addressed by the node number narrowed to short.
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage((short) node, SERVICE_ID, CMD_ERASE), true);
		// A missing or empty answer has no status byte to check, so it counts as a protocol
		// violation.
		if (answer == null || answer.getData() == null || answer.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		// Status byte 0 means erased. Any other value, for example 5, throws with that status in
		// the message.
		if (answer.getData()[0] != 0) {
			throw new EventMemoryException("Node " + node + " did not erase its event memory, status " + answer.getData()[0]);
		}
		// Reached only after status 0, so this method returns true or throws and never returns
		// false.
		return true;
	}
}
