/*
 * Binds the shared HSPProtocol routines to service 0x09. The node is taken from the board on each
 * read, or given on each erase, rather than fixed per instance, so one object can reach any node
 * over its connection.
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
 * Event history of a first generation board (HSP, service 0x09), which stores its entries in the
 * current volume.
 */
public class EventHistoryRequestHSPService {

	static final short SERVICE_ID = 0x09;

	private final AbstractTCHConnection connection;

	public EventHistoryRequestHSPService(AbstractTCHConnection connection) {
		this.connection = connection;
	}

	/**
	 * The board supplies both the node number and the event names, and the predicate is tested
	 * before each entry.
	 */
	List<HSPEvent> readEvents(Board board, IEventHistoryListener listener, Predicate<Void> runnable)
			throws HSPErrorException, HSPParameterErrorException, HSPNoAccessException, HSPInvalidCommandException, CommunicationException {
		return HSPProtocol.readEvents(connection, board.getNodeNumber(), SERVICE_ID, board, listener, runnable);
	}

	public void eraseCurrVolErrors(int node)
			throws HSPErrorException, HSPParameterErrorException, HSPNoAccessException, HSPInvalidCommandException, CommunicationException {
		// The erase goes to the node given, which need not belong to any board.
		HSPProtocol.request(connection, node, SERVICE_ID, HSPProtocol.CMD_ERASE);
	}
}
