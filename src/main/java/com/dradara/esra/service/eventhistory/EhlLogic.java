/*
 * Holds one process-wide event history reader, created and dropped through static synchronized
 * methods, that walks the boards of the project and feeds their entries to an
 * IEventHistoryListener. refresh clears the listener, chooses the HSP request or the EHL service
 * by bswNumber, and reports progress per board. The volatile runnable flag is the shared stop
 * signal: it must be set true before refresh or nothing is read, the per-entry reads poll it
 * through a predicate, and refresh clears it when it ends.
 */
package com.dradara.esra.service.eventhistory;

import com.dradara.data.Board;
import com.dradara.data.Project;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.eventhistory.exception.HSPErrorException;
import com.dradara.esra.service.eventhistory.exception.HSPInvalidCommandException;
import com.dradara.esra.service.eventhistory.exception.HSPNoAccessException;
import com.dradara.esra.service.eventhistory.exception.HSPParameterErrorException;
import com.dradara.esra.service.fmnl.FMNLException;
import com.dradara.util.KBResourceBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the event history of every board of the project and passes the entries to a listener.
 * Generation 1 boards are read through the HSP service, later ones through their event history
 * log. There is one logic at a time.
 */
public class EhlLogic {

	private static EhlLogic instance;

	private final int bswNumber;
	private final IEventHistoryListener listener;
	private int accessRight;
	private final AbstractConnection connection;
	private final Project project;
	/**
	 * Volatile, so a write from another thread, such as stopEventHistory, is seen by the loop and
	 * the predicates in refresh.
	 */
	private volatile boolean runnable;
	private boolean showErrors = true;

	private EhlLogic(int bswNumber, IEventHistoryListener listener, int accessRight, AbstractConnection connection, Project project) {
		this.bswNumber = bswNumber;
		this.listener = listener;
		this.accessRight = accessRight;
		this.connection = connection;
		this.project = project;
	}

	/**
	 * The current logic, created with these values when there is none.
	 *
	 * @param bswNumber 1 for the HSP service, otherwise the event history log
	 */
	public static synchronized EhlLogic getEhlLogic(int bswNumber, IEventHistoryListener listener, int accessRight,
			AbstractConnection connection, Project project) {
		// The arguments are ignored when a logic already exists, so a caller with another listener
		// or connection gets the old one until closeEhlLogic.
		if (instance == null) {
			instance = new EhlLogic(bswNumber, listener, accessRight, connection, project);
		}
		return instance;
	}

	/**
	 * @return the current logic, or null
	 */
	public static synchronized EhlLogic getEhlLogic() {
		return instance;
	}

	/**
	 * Stops the current logic and forgets it.
	 */
	public static synchronized void closeEhlLogic() {
		if (instance != null) {
			// Clearing the flag stops an ongoing refresh at its next check, even though the logic
			// is no longer returned by getEhlLogic.
			instance.runnable = false;
			instance = null;
		}
	}

	public int getBswNumber() {
		return bswNumber;
	}

	public boolean isRunnable() {
		return runnable;
	}

	public void setRunnable(boolean runnable) {
		this.runnable = runnable;
	}

	/**
	 * @param showErrors false to report a lost connection only in the status text
	 */
	public void setShowErrors(boolean showErrors) {
		this.showErrors = showErrors;
	}

	/**
	 * Reads the history with the given access right.
	 */
	public void readEHL(int accessRight) {
		this.accessRight = accessRight;
		refresh();
	}

	/**
	 * Asks a running read to stop after the current request.
	 */
	public void stopEventHistory(boolean wait) {
		// Only clears the flag; the read notices it at its next board or entry check.
		runnable = false;
	}

	/**
	 * Reads the history of all boards anew while runnable, which the end of the read clears. A board
	 * that refuses is reported in the status text and skipped; a lost connection ends the read.
	 */
	public void refresh() {
		listener.clearEventList();
		// Without a terminal connection or a project the read ends with no progress calls, leaving
		// the list cleared.
		if (!(connection instanceof AbstractTCHConnection) || project == null) {
			runnable = false;
			return;
		}
		AbstractTCHConnection tch = (AbstractTCHConnection) connection;
		List<Board> boards = new ArrayList<Board>();
		for (Object o : project.getBoards()) {
			Board board = (Board) o;
			// Boards with a node number of 0 or less, or without a BSW configuration, are skipped
			// and do not count toward the progress.
			if (board.getNodeNumber() > 0 && board.getBSWConfig() != null) {
				boards.add(board);
			}
		}
		listener.startProgress();
		// the grid of the HSP history takes the entries of all boards as one list
		List<HSPEvent> all = new ArrayList<HSPEvent>();
		try {
			// runnable is checked here as well as in the per-entry predicate, so a stop also takes
			// effect between boards.
			for (int i = 0; i < boards.size() && runnable; i++) {
				Board board = boards.get(i);
				try {
					List<HSPEvent> events;
					if (bswNumber == 1) {
						// The lambda reads the field on each test, so a later stop reaches a read
						// already in progress.
						events = new EventHistoryRequestHSPService(tch).readEvents(board, listener, t -> runnable);
					} else {
						IEhlService service = EhlServiceFactory.getService(tch, listener, t -> runnable, board, accessRight);
						// A board without the EHL feature yields an empty list rather than an
						// error.
						events = service == null ? new ArrayList<HSPEvent>() : service.readEvents();
					}
					// HSP entries are collected for one setEventList call at the end, while EHL
					// entries are handed over per board as they arrive.
					if (bswNumber == 1) {
						all.addAll(events);
					} else {
						listener.addEventList(events);
					}
				} catch (HSPErrorException | HSPParameterErrorException | HSPNoAccessException | HSPInvalidCommandException
						| FMNLException e) {
					// A board that refuses shows its message and is skipped; the progress still
					// advances past it.
					listener.setStatusText(e.getMessage());
				}
				// Example: with 4 boards the progress reads 25, 50, 75 and 100, whether each board
				// was read or refused.
				listener.setProgressPercent((i + 1) * 100 / boards.size());
			}
			// Also reached after an early stop, so the grid shows the entries of the boards read
			// so far.
			if (bswNumber == 1) {
				listener.setEventList(all);
			}
		} catch (CommunicationException e) {
			if (!showErrors) {
				listener.setStatusText(e.getMessage());
				// Returning here still runs the finally block, so the flag is cleared and the
				// progress finished.
				return;
			}
			listener.displayErrorMessage(e.getMessage(), KBResourceBundle.getBundle("com/dradara/esra/winst/WinstResourceBundle").getString("Error"));
		} finally {
			// the read has ended, so Refresh may start the next
			runnable = false;
			listener.finishProgress();
		}
	}
}
