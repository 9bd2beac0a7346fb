/*
 * Static helpers that send BCL requests through send, which rejects empty answers. Reads and
 * writes pass the answer through checked, which turns a nonzero status into BclException. The bulk
 * methods run the single requests per board and silently skip boards that fail. Their results list
 * only the boards that succeeded, in the order they were given.
 */
package com.dradara.esra.service.bcl;

import com.dradara.data.Board;
import com.dradara.data.PositionInfoDataContainer;
import com.dradara.data.PositionInfoDataContainer.POS_INFO_ID_TYPE;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.ste.StePositionInfoParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the position information that the boot loader (BCL, terminal channel service
 * 0) of a board keeps.
 * <p>
 * The version request (command 0xFF) answers 0, "BCL", the version and the interface. Command
 * 0x20 reads the position information (status, then the data), command 0x21 writes it. The data
 * holds one text field of 15 characters per position information type, in the order of the
 * types. A nonzero status throws BclException.
 */
public class BclService {

	static final short SERVICE_ID = 0;
	static final short CMD_READ_POSITION = 0x20;
	static final short CMD_WRITE_POSITION = 0x21;
	static final short CMD_VERSION = 0xFF;
	static final int FIELD_LENGTH = 15;

	private BclService() {
	}

	public static int getBCLVersion(AbstractTCHConnection connection, short node) throws CommunicationException {
		short[] data = send(connection, node, CMD_VERSION);
		// The version is answer word 4, so fewer than five words is a protocol violation.
		if (data.length < 5) {
			throw new ProtocolViolationException();
		}
		return data[4];
	}

	public static PositionInfoDataContainer getPositionInfo(AbstractTCHConnection connection, short node, int bclVersion)
			throws CommunicationException, BclException {
		// send guarantees at least one word, so after the status check the remaining data may be
		// empty but never has a negative length.
		short[] data = checked(send(connection, node, CMD_READ_POSITION), node);
		// Drops the status word and keeps each word's low byte for the parser.
		byte[] bytes = new byte[data.length - 1];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) data[i + 1];
		}
		PositionInfoDataContainer container = StePositionInfoParser.parseData(bytes, 0, 0);
		container.setNodeNumber(node);
		return container;
	}

	/**
	 * The position information of every board that answers; boards that do not are left out.
	 */
	public static Map<Board, PositionInfoDataContainer> getPositionInfos(AbstractTCHConnection connection, List<Board> boards) {
		// Keeps the results in the order of the given boards.
		Map<Board, PositionInfoDataContainer> result = new LinkedHashMap<Board, PositionInfoDataContainer>();
		for (Board board : boards) {
			short node = (short) board.getNodeNumber();
			try {
				// Makes two requests per board, version then read. Either one failing leaves the
				// board out with no other report.
				PositionInfoDataContainer info = getPositionInfo(connection, node, getBCLVersion(connection, node));
				// The name comes from the board, not from the answer.
				info.setName(board.getName());
				result.put(board, info);
			} catch (CommunicationException | BclException e) {
				// the board is left out
			}
		}
		return result;
	}

	/**
	 * Writes the position information into every board.
	 *
	 * @return the boards that took it
	 */
	public static List<Board> setPositionInfo(AbstractTCHConnection connection, PositionInfoDataContainer posInfo, List<Board> boards) {
		POS_INFO_ID_TYPE[] types = POS_INFO_ID_TYPE.values();
		// One zero-filled field of 15 words per type, in enum order. With three types that is 45
		// words, and type 1 starts at word 15. Text longer than 15 is cut; shorter text leaves
		// zeros after it.
		short[] data = new short[types.length * FIELD_LENGTH];
		for (int t = 0; t < types.length; t++) {
			String text = posInfo.getData(types[t]) == null ? "" : posInfo.getData(types[t]);
			for (int i = 0; i < FIELD_LENGTH && i < text.length(); i++) {
				// Only the low byte of each character is sent.
				data[t * FIELD_LENGTH + i] = (short) (text.charAt(i) & 0xFF);
			}
		}
		List<Board> set = new ArrayList<Board>();
		// The same data goes to every board. A board is listed only when it answered status 0.
		for (Board board : boards) {
			try {
				checked(send(connection, (short) board.getNodeNumber(), CMD_WRITE_POSITION, data), board.getNodeNumber());
				set.add(board);
			} catch (CommunicationException | BclException e) {
				// not set on this board
			}
		}
		return set;
	}

	/**
	 * With no data given, the request goes with an empty data array, as the version and read
	 * requests do.
	 */
	private static short[] send(AbstractTCHConnection connection, short node, short command, short... data) throws CommunicationException {
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage(node, SERVICE_ID, command, data), true);
		// An empty answer is rejected here, so checked can always read word 0.
		if (answer == null || answer.getData() == null || answer.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		return answer.getData();
	}

	private static short[] checked(short[] data, int node) throws BclException {
		if (data[0] != 0) {
			throw new BclException(data[0], "BCL of node " + node + " answered with status " + data[0]);
		}
		return data;
	}
}
