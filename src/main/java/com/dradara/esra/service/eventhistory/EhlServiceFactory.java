/*
 * Returns an EventHistoryEHLService for a board only when its BSW configuration has the EHLFeature
 * feature.
 */
package com.dradara.esra.service.eventhistory;

import com.dradara.data.Board;
import com.dradara.esra.comm.AbstractTCHConnection;

import java.util.function.Predicate;

/**
 * Gives the event history log service of a board whose BSW has the EHL feature.
 */
public class EhlServiceFactory {

	private EhlServiceFactory() {
	}

	/**
	 * @return null when the board has no BSW configuration with the EHL feature
	 */
	public static IEhlService getService(AbstractTCHConnection connection, IEventHistoryListener listener,
			Predicate<Void> runnable, Board board, int accessRight) {
		// A null board, a missing configuration or a missing feature all give null, which EhlLogic
		// treats as an empty history.
		if (board == null || board.getBSWConfig() == null || board.getBSWConfig().getFeature("EHLFeature") == null) {
			return null;
		}
		return new EventHistoryEHLService(connection, board.getNodeNumber(), board, listener, runnable);
	}
}
