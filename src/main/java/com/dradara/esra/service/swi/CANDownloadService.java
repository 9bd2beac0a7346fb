package com.dradara.esra.service.swi;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.service.criticalerrors.CriticalErrorException;
import com.dradara.esra.service.criticalerrors.CriticalErrorService;
import com.dradara.esra.service.dlg.DlgClearService;
import com.dradara.esra.service.eventhistory.EventHistoryEHLService;
import com.dradara.esra.service.eventhistory.EventHistoryRequestHSPService;
import com.dradara.esra.service.eventhistory.exception.HSPErrorException;
import com.dradara.esra.service.eventhistory.exception.HSPInvalidCommandException;
import com.dradara.esra.service.eventhistory.exception.HSPNoAccessException;
import com.dradara.esra.service.eventhistory.exception.HSPParameterErrorException;
import com.dradara.esra.service.eventmemory.EventMemoryFactory;
import com.dradara.esra.service.internalerrors.InternalErrorException;
import com.dradara.esra.service.internalerrors.InternalErrorService;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.progress.KBProgressBarDialog;

import java.io.InputStream;
import java.util.List;

/**
 * Software installation over a CAN or serial connection: puts the boards into their boot loader
 * for the download, takes them out again and erases their memories.
 * <p>
 * The boot loader (terminal channel service 0, addressed to node 31 for all boards) takes
 * command 1 to prepare the download and command 0 to reset the boards that wait for one. The file
 * transfer itself runs through the boot loader's net variable protocol, which this program does
 * not provide, so a download of a file fails with a message saying so.
 */
public class CANDownloadService {

	static final short BSL_SERVICE = 0;
	static final short CMD_RESET = 0;
	static final short CMD_PREPARE_DOWNLOAD = 1;
	static final short ALL_NODES = 31;

	private AbstractTCHConnection connection;

	/**
	 * Puts all boards into their boot loader, ready for a download.
	 */
	public void startDownloadProcess(AbstractConnection connection, List<BoardInfo> boards) throws CommunicationException {
		if (!(connection instanceof AbstractTCHConnection)) {
			throw new CommunicationException("No terminal channel connection");
		}
		this.connection = (AbstractTCHConnection) connection;
		this.connection.sendTriggerTCHMessage(new TerminalMessage(ALL_NODES, BSL_SERVICE, CMD_PREPARE_DOWNLOAD), false);
	}

	public void downloadHEXFile(BoardInfo board, InputStream in, int size, boolean recovery, boolean isolationBoardForceMode,
			KBProgressBarDialog listener, boolean advanced) throws CommunicationException {
		transferNotAvailable(board);
	}

	public void downloadBslKcfFile(BoardInfo board, InputStream in, int size, boolean recovery, KBProgressBarDialog listener,
			boolean advanced, boolean unitRecovery) throws CommunicationException {
		transferNotAvailable(board);
	}

	private void transferNotAvailable(BoardInfo board) throws CommunicationException {
		board.setDownloadOK(false);
		throw new CommunicationException("The boot loader file transfer over CAN is not available; node " + board.getNodeNumber()
				+ " was not downloaded");
	}

	/**
	 * Resets the boards that wait in their boot loader, so they start their applications again.
	 */
	public void stopDownloadProcess(KBProgressBarDialog listener) {
		if (connection == null) {
			return;
		}
		try {
			connection.sendTriggerTCHMessage(new TerminalMessage(ALL_NODES, BSL_SERVICE, CMD_RESET), false);
		} catch (CommunicationException e) {
			LogViewTransmitter.create().println(16, "Boards could not be reset after the download: " + e.getMessage());
		}
	}

	/**
	 * Erases, per board, the memory areas its erase phases require and records which succeeded.
	 */
	public void eraseMemory(List<BoardInfo> boardInfos, KBProgressBarDialog listener) {
		if (connection == null) {
			return;
		}
		for (int i = 0; i < boardInfos.size(); i++) {
			BoardInfo board = boardInfos.get(i);
			int node = board.getNodeNumber();
			if (board.isErasePhaseRequired(BoardInfo.ERASE_PHASE.EVENT_MEMORY)) {
				board.setErasePhaseOK(BoardInfo.ERASE_PHASE.EVENT_MEMORY, EventMemoryFactory.tryErasingAllTch(connection, node));
			}
			try {
				if (board.isErasePhaseRequired(BoardInfo.ERASE_PHASE.EVENT_HISTORY)) {
					try {
						new EventHistoryEHLService(connection, node).eraseErrors();
					} catch (HSPErrorException | HSPParameterErrorException | HSPNoAccessException | HSPInvalidCommandException e) {
						new EventHistoryRequestHSPService(connection).eraseCurrVolErrors(node);
					}
					board.setErasePhaseOK(BoardInfo.ERASE_PHASE.EVENT_HISTORY, true);
				}
				if (board.isErasePhaseRequired(BoardInfo.ERASE_PHASE.CRITICAL_ERRORS)) {
					CriticalErrorService.clear(connection, board);
				}
				if (board.isErasePhaseRequired(BoardInfo.ERASE_PHASE.INTERNAL_ERRORS)) {
					InternalErrorService.clear(connection, board);
				}
				if (board.isErasePhaseRequired(BoardInfo.ERASE_PHASE.DATA_LOGS)) {
					DlgClearService.clearDataLog(connection, new BoardInfo[] { board });
				}
			} catch (CommunicationException | HSPErrorException | HSPParameterErrorException | HSPNoAccessException
					| HSPInvalidCommandException | CriticalErrorException | InternalErrorException e) {
				LogViewTransmitter.create().println(16, "Erasing the memories of node " + node + " failed: " + e.getMessage());
			}
			if (listener != null) {
				listener.setPercent((i + 1) * 100 / boardInfos.size());
			}
		}
	}
}
