/*
 * Binds the shared HSPProtocol request and read routines to service 0x10 and one node. readEvents
 * and eraseErrors delegate directly, so the status codes and entry layout are those of
 * HSPProtocol; the board is used only to name events, and the predicate lets the caller stop a
 * read between entries.
 */
package com.dradara.esra.service.eventhistory;

import com.dradara.data.Board;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.eventhistory.exception.HSPErrorException;
import com.dradara.esra.service.eventhistory.exception.HSPInvalidCommandException;
import com.dradara.esra.service.eventhistory.exception.HSPNoAccessException;
import com.dradara.esra.service.eventhistory.exception.HSPParameterErrorException;

import java.util.List;
import java.util.function.Predicate;

/**
 * Event history log of a second generation board (service 0x10).
 */
public class EventHistoryEHLService implements IEhlService {

	static final short SERVICE_ID = 0x10;

	private final AbstractTCHConnection connection;
	private final int node;
	private final Board board;
	private final IEventHistoryListener listener;
	private final Predicate<Void> runnable;

	public EventHistoryEHLService(AbstractTCHConnection connection, int node) {
		// The public form has no board, so event names fall back to the numeric code, progress
		// reports go nowhere and reads never stop early.
		this(connection, node, null, new NoOperationEventHistoryListener(), t -> true);
	}

	EventHistoryEHLService(AbstractTCHConnection connection, int node, Board board, IEventHistoryListener listener, Predicate<Void> runnable) {
		this.connection = connection;
		this.node = node;
		this.board = board;
		this.listener = listener;
		this.runnable = runnable;
	}

	/**
	 * True when the node answers the version request of the service with status OK.
	 */
	public static boolean isBSW2GENEHLServiceSupported(int node, AbstractTCHConnection connection) throws CommunicationException {
		try {
			// Any answer with status 0 counts as support; the data of the version answer is not
			// looked at.
			HSPProtocol.request(connection, node, SERVICE_ID, HSPProtocol.CMD_VERSION);
			return true;
		} catch (HSPErrorException | HSPParameterErrorException | HSPNoAccessException | HSPInvalidCommandException e) {
			return false;
		}
	}

	@Override
	public List<HSPEvent> readEvents() throws HSPErrorException, HSPParameterErrorException, HSPNoAccessException,
			HSPInvalidCommandException, CommunicationException {
		return HSPProtocol.readEvents(connection, node, SERVICE_ID, board, listener, runnable);
	}

	@Override
	public void eraseErrors() throws HSPErrorException, HSPParameterErrorException, HSPNoAccessException,
			HSPInvalidCommandException, CommunicationException {
		HSPProtocol.request(connection, node, SERVICE_ID, HSPProtocol.CMD_ERASE);
	}
}
