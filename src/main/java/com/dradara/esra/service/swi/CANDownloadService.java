/*
 * Drives the software installation over a CAN or serial adapter. startDownloadProcess must run
 * first, because it stores the terminal channel connection in a field that the download, stop and
 * erase methods all use, and they fail or return early while it is unset. The downloads run one
 * board at a time. The KCF download registers a listener on the node's answer net variable that
 * feeds a queue, and each request then waits on that queue for the answer carrying its operation
 * code. stopDownloadProcess resets the boards afterwards, and eraseMemory records per-phase
 * results on each BoardInfo.
 */
package com.dradara.esra.service.swi;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.CanID;
import com.dradara.esra.comm.ICANListener;
import com.dradara.esra.comm.NetVarMessage;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.directcan.EsraDevice;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * Software installation over a CAN or serial connection: puts the boards into their boot loader
 * for the download, takes them out again and erases their memories.
 * <p>
 * The boot loader (terminal channel service 0, addressed to node 31 for all boards) takes
 * command 1 to prepare the download and command 0 to reset the boards that wait for one. A HEX
 * file goes line by line through the CAN adapter's own download. A KCF file goes through the boot
 * loader's net variables: requests on net variable 29 of the node, answers on 28, file data in
 * frames of 8 bytes on 31. After the reset the boot loader is unlocked by three sequences and woken
 * up, a challenge is exchanged, then the file is sent in blocks, each checked by its CRC32, the
 * whole file checked by its CRC32, and the boot loader told to burn it and reset.
 */
public class CANDownloadService {

	static final short BSL_SERVICE = 0;
	static final short CMD_RESET = 0;
	static final short CMD_PREPARE_DOWNLOAD = 1;
	static final short ALL_NODES = 31;

	static final int REQUEST_NETVAR = 29;
	static final int RESPONSE_NETVAR = 28;
	static final int DATA_NETVAR = 31;
	static final int OP_RESET_DONE = 0x11;
	static final int OP_WAKEUP = 0x12;
	static final int OP_KEEP_AWAKE = 0x13;
	static final int OP_CHALLENGE = 0x14;
	static final int OP_FILE = 0x15;
	static final int OP_STATUS = 0x17;
	static final int OP_RECOVERY = 0x18;
	static final int OP_BURN = 0x19;
	static final int OP_RESET = 0x7F;
	static final int FILE_START = 1;
	static final int BLOCK_START = 2;
	static final int BLOCK_CRC = 3;
	static final int FILE_CRC = 4;
	static final int[][] UNLOCK = { { 0x11, 0x55, 0x00, 0xAA, 0xFF, 0x0F, 0xF0, 0x55 },
			{ 0x11, 0xAA, 0x55, 0x00, 0xF0, 0xFF, 0x0F, 0xAA }, { 0x11, 0x00, 0xAA, 0x55, 0x0F, 0xF0, 0xFF, 0xFF } };
	/**
	 * A block of 1024 bytes goes out as 128 data frames of 8 bytes each.
	 */
	static final int BLOCK_SIZE = 1024;
	/**
	 * Attempts per block before the whole download fails.
	 */
	static final int BLOCK_TRIES = 3;
	/** ms to wait for an answer; burning the file takes longer */
	static final long ANSWER_TIMEOUT = 5000;
	static final long BURN_TIMEOUT = 30000;
	/** ms after the reset in which the boot loader takes no request */
	static final long RESET_TIME = 1100;

	/**
	 * Assigned only by startDownloadProcess and null before it.
	 */
	private AbstractTCHConnection connection;

	/**
	 * Puts all boards into their boot loader, ready for a download.
	 */
	public void startDownloadProcess(AbstractConnection connection, List<BoardInfo> boards) throws CommunicationException {
		if (!(connection instanceof AbstractTCHConnection)) {
			throw new CommunicationException("No terminal channel connection");
		}
		this.connection = (AbstractTCHConnection) connection;
		// Prepares every board with one command to node 31 before the adapter is given the list of
		// nodes.
		this.connection.sendTriggerTCHMessage(new TerminalMessage(ALL_NODES, BSL_SERVICE, CMD_PREPARE_DOWNLOAD), false);
		// Only a CAN or serial adapter gets the node list; with any other device only the prepare
		// command is sent.
		if (this.connection.getDevice() instanceof EsraDevice) {
			int[] nodes = new int[boards.size()];
			for (int i = 0; i < nodes.length; i++) {
				nodes[i] = boards.get(i).getNodeNumber();
			}
			((EsraDevice) this.connection.getDevice()).startApplicationFileDownloadProcess(nodes);
		}
	}

	/**
	 * Sends the HEX file line by line through the CAN adapter's download.
	 */
	public void downloadHEXFile(BoardInfo board, InputStream in, int size, boolean recovery, boolean isolationBoardForceMode,
			KBProgressBarDialog listener, boolean advanced) throws CommunicationException {
		// Fails before anything is sent when no connection with such an adapter has been set.
		EsraDevice device = device();
		board.setDownloadOK(false);
		device.startApplicationFileDownload(board.getNodeNumber(), isolationBoardForceMode);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
			int sent = 0;
			// Reading one line ahead lets the last line be flagged, so the adapter learns where
			// the file ends.
			String line = reader.readLine();
			while (line != null && !board.isDownloadCanceled()) {
				String next = reader.readLine();
				// Blank lines are not sent but still count toward the progress.
				if (!line.trim().isEmpty()) {
					device.sendHexLine(line.trim().getBytes(StandardCharsets.US_ASCII), next == null);
				}
				// Each line adds two bytes for its line ending, e.g. a 41-character line adds 43.
				sent += line.length() + 2;
				progress(listener, sent, size);
				line = next;
			}
			// OK only when the whole file was read; a cancel leaves line set, so the result is
			// false.
			board.setDownloadOK(line == null);
		} catch (IOException e) {
			throw new CommunicationException("Reading the HEX file for node " + board.getNodeNumber() + " failed: " + e.getMessage());
		} finally {
			// Stopping the adapter's download runs even when reading fails.
			device.stopApplicationFileDownload();
		}
	}

	/**
	 * Sends the KCF file through the boot loader's net variables; with unitRecovery the boot loader
	 * recovers the unit before burning the file.
	 */
	public void downloadBslKcfFile(BoardInfo board, InputStream in, int size, boolean recovery, KBProgressBarDialog listener,
			boolean advanced, boolean unitRecovery) throws CommunicationException {
		final int node = board.getNodeNumber();
		final EsraDevice device = device();
		// Answers arrive on the listener's thread and reach this method's thread through the
		// queue.
		final BlockingQueue<short[]> answers = new LinkedBlockingQueue<short[]>();
		ICANListener answerListener = new ICANListener() {
			public void receive(NetVarMessage message) {
				answers.add(message.getData());
			}

			public void receive(byte[] frame) {
			}
		};
		CanID answerId = CanID.create(node, 1, RESPONSE_NETVAR);
		board.setDownloadOK(false);
		// The whole file is held in memory, because its CRC32 is needed after the blocks and a
		// block may be sent more than once.
		byte[] file = new byte[size];
		try {
			int read = 0;
			// A read can return fewer bytes than asked, so it repeats until size bytes have been
			// read or the stream ends.
			for (int n; read < size && (n = in.read(file, read, size - read)) > 0;) {
				read += n;
			}
			if (read < size) {
				throw new CommunicationException("The KCF file for node " + node + " ends after " + read + " of " + size + " bytes");
			}
		} catch (IOException e) {
			throw new CommunicationException("Reading the KCF file for node " + node + " failed: " + e.getMessage());
		}
		// The listener is added before the reset so that the first answer after unlocking is not
		// missed; finally removes it on every exit.
		connection.addCANListener(answerId, 8, answerListener);
		try {
			connection.sendTriggerTCHMessage(new TerminalMessage((short) node, BSL_SERVICE, CMD_PREPARE_DOWNLOAD), false);
			connection.sendTriggerTCHMessage(new TerminalMessage((short) node, BSL_SERVICE, CMD_RESET), false);
			// Waits out the time after the reset in which the boot loader takes no request.
			Thread.sleep(RESET_TIME);
			// The three fixed sequences get no answer of their own; the reset-done answer comes
			// after the last one.
			for (int[] sequence : UNLOCK) {
				send(device, node, REQUEST_NETVAR, sequence);
			}
			answer(answers, node, OP_RESET_DONE, ANSWER_TIMEOUT);
			request(device, answers, node, OP_WAKEUP);
			Random random = new Random();
			// Step 1 of the challenge carries three random bytes; a second challenge request with
			// 3 follows.
			request(device, answers, node, OP_CHALLENGE, 1, random.nextInt(256), random.nextInt(256), random.nextInt(256));
			request(device, answers, node, OP_CHALLENGE, 3);
			// The size goes as four bytes after two zero values, most significant first; e.g.
			// 70000 bytes is 0x00011170 and gives 0x00, 0x01, 0x11, 0x70.
			short[] start = request(device, answers, node, OP_FILE, FILE_START, 0, 0, size >>> 24, (size >> 16) & 0xFF,
					(size >> 8) & 0xFF, size & 0xFF);
			// A fourth answer value, when present, is the pause in ms after each data frame.
			long frameDelay = start.length > 3 ? start[3] : 0;
			// The block count rounds up: 2500 bytes give blocks 0, 1 and 2, and the last holds 452
			// bytes.
			for (int index = 0; index * BLOCK_SIZE < size; index++) {
				if (board.isDownloadCanceled()) {
					// A cancel returns with the download not OK; finally still removes the
					// listener.
					return;
				}
				sendBlock(device, answers, node, index, file, frameDelay);
				// On the last block the count can pass the size, and progress caps it at 100.
				progress(listener, (index + 1) * BLOCK_SIZE, size);
			}
			CRC32 crc = new CRC32();
			crc.update(file);
			short[] check = request(device, answers, node, OP_FILE, FILE_CRC);
			// The answer needs at least 8 values, 0 at index 2 and the CRC32 in values 4 to 7,
			// most significant first.
			if (check.length < 8 || check[2] != 0 || value(check, 4) != crc.getValue()) {
				throw new CommunicationException("The boot loader of node " + node + " received the KCF file damaged");
			}
			request(device, answers, node, OP_STATUS);
			if (unitRecovery) {
				// Recovery and burning both wait with the longer timeout.
				send(device, node, REQUEST_NETVAR, new int[] { OP_RECOVERY });
				answer(answers, node, OP_RECOVERY, BURN_TIMEOUT);
			}
			send(device, node, REQUEST_NETVAR, new int[] { OP_BURN });
			answer(answers, node, OP_BURN, BURN_TIMEOUT);
			// No answer is awaited for the final reset.
			send(device, node, REQUEST_NETVAR, new int[] { OP_RESET });
			board.setDownloadOK(true);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the catch cleared, so callers can still see the
			// interrupt.
			Thread.currentThread().interrupt();
			throw new CommunicationException("The download to node " + node + " was interrupted");
		} finally {
			connection.removeCANListener(answerId, answerListener);
		}
	}

	/**
	 * Sends one block of the file, again while the boot loader's CRC of it does not match.
	 */
	private void sendBlock(EsraDevice device, BlockingQueue<short[]> answers, int node, int index, byte[] file, long frameDelay)
			throws CommunicationException, InterruptedException {
		int offset = index * BLOCK_SIZE;
		// Only the last block can be shorter than BLOCK_SIZE.
		int length = Math.min(BLOCK_SIZE, file.length - offset);
		CRC32 crc = new CRC32();
		crc.update(file, offset, length);
		for (int attempt = 0; attempt < BLOCK_TRIES; attempt++) {
			// keeps the boot loader awake, which it stays only a few seconds without a request
			request(device, answers, node, OP_KEEP_AWAKE);
			// The index goes as two bytes, e.g. block 300 as 0x01, 0x2C, followed by the length as
			// four bytes.
			request(device, answers, node, OP_FILE, BLOCK_START, index >> 8, index & 0xFF, length >>> 24, (length >> 16) & 0xFF,
					(length >> 8) & 0xFF, length & 0xFF);
			for (int pos = 0; pos < length; pos += 8) {
				int[] frame = new int[8];
				// The last frame of a short block is padded with zeros; e.g. 452 bytes fill 56
				// full frames and a 57th with 4 bytes and 4 zeros.
				for (int i = 0; i < 8 && pos + i < length; i++) {
					frame[i] = file[offset + pos + i] & 0xFF;
				}
				send(device, node, DATA_NETVAR, frame);
				if (frameDelay > 0) {
					Thread.sleep(frameDelay);
				}
			}
			short[] check = request(device, answers, node, OP_FILE, BLOCK_CRC);
			// The same check as for the whole file, applied to this block's CRC32.
			if (check.length >= 8 && check[2] == 0 && value(check, 4) == crc.getValue()) {
				return;
			}
		}
		// Reached after three attempts with a mismatching or short CRC answer.
		throw new CommunicationException("Block " + index + " of the KCF file could not be sent to node " + node);
	}

	private EsraDevice device() throws CommunicationException {
		if (connection == null || !(connection.getDevice() instanceof EsraDevice)) {
			throw new CommunicationException("The download needs a CAN or serial adapter");
		}
		return (EsraDevice) connection.getDevice();
	}

	private static void send(EsraDevice device, int node, int netvar, int[] data) throws CommunicationException {
		device.sendNetVarMessage(new BSLNetVarMessage(CanID.create(node, 1, netvar), data));
	}

	/**
	 * Sends a request and waits for the boot loader's answer to it.
	 */
	private static short[] request(EsraDevice device, BlockingQueue<short[]> answers, int node, int... data)
			throws CommunicationException, InterruptedException {
		send(device, node, REQUEST_NETVAR, data);
		// The first request value is the operation that the answer must repeat.
		return answer(answers, node, data[0], ANSWER_TIMEOUT);
	}

	/**
	 * @return the first answer carrying the operation, skipping others
	 */
	private static short[] answer(BlockingQueue<short[]> answers, int node, int operation, long timeout)
			throws CommunicationException, InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		// The time left is recomputed after each poll, so skipped answers do not extend the wait;
		// answers for other operations are dropped from the queue.
		for (long left = timeout; left > 0; left = end - System.currentTimeMillis()) {
			short[] answer = answers.poll(left, TimeUnit.MILLISECONDS);
			if (answer != null && answer.length > 0 && answer[0] == operation) {
				return answer;
			}
		}
		throw new TimeoutException("The boot loader of node " + node + " did not answer request " + Integer.toHexString(operation));
	}

	/** the 4 bytes from the position, most significant first */
	private static long value(short[] data, int pos) {
		long value = 0;
		for (int i = pos; i < pos + 4; i++) {
			// e.g. 0x12, 0x34, 0x56, 0x78 give 0x12345678; the result stays unsigned in a long so
			// it compares directly with CRC32.getValue.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}

	private static void progress(KBProgressBarDialog listener, int done, int size) {
		if (listener != null && size > 0) {
			// Computed in long so that 100 times done cannot overflow; e.g. 3072 of 2500 is capped
			// at 100.
			listener.setPercent(Math.min(100, (int) (100L * done / size)));
		}
	}

	/**
	 * Resets the boards that wait in their boot loader, so they start their applications again.
	 */
	public void stopDownloadProcess(KBProgressBarDialog listener) {
		// Does nothing before startDownloadProcess.
		if (connection == null) {
			return;
		}
		if (connection.getDevice() instanceof EsraDevice) {
			((EsraDevice) connection.getDevice()).stopApplicationFileDownloadProcess();
		}
		try {
			connection.sendTriggerTCHMessage(new TerminalMessage(ALL_NODES, BSL_SERVICE, CMD_RESET), false);
		} catch (CommunicationException e) {
			// The failure is only logged, so stopping still completes.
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
				// A failed event memory erase is recorded as false; the phases below record only
				// successes.
				board.setErasePhaseOK(BoardInfo.ERASE_PHASE.EVENT_MEMORY, EventMemoryFactory.tryErasingAllTch(connection, node));
			}
			try {
				if (board.isErasePhaseRequired(BoardInfo.ERASE_PHASE.EVENT_HISTORY)) {
					try {
						new EventHistoryEHLService(connection, node).eraseErrors();
					} catch (HSPErrorException | HSPParameterErrorException | HSPNoAccessException | HSPInvalidCommandException e) {
						// When the EHL service refuses with one of the HSP errors, the erase is
						// tried again through the HSP request service.
						new EventHistoryRequestHSPService(connection).eraseCurrVolErrors(node);
					}
					// Reached only when one of the two erases did not throw.
					board.setErasePhaseOK(BoardInfo.ERASE_PHASE.EVENT_HISTORY, true);
				}
				if (board.isErasePhaseRequired(BoardInfo.ERASE_PHASE.CRITICAL_ERRORS)) {
					// Critical errors, internal errors and data logs receive the BoardInfo itself,
					// and this method records no OK result for these phases.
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
				// A failure ends the remaining phases of this board only; the loop goes on with
				// the next board.
				LogViewTransmitter.create().println(16, "Erasing the memories of node " + node + " failed: " + e.getMessage());
			}
			if (listener != null) {
				// e.g. the second of 4 boards sets 50.
				listener.setPercent((i + 1) * 100 / boardInfos.size());
			}
		}
	}
}
