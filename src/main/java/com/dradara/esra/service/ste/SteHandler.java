/*
 * Common base for the STE of an Ethernet unit. The static get reads the major version and picks
 * SteHandlerV4 from version 4 on, and SteHandlerV3 below that. All commands go to node 0 of
 * service 0x13 through send, which only rejects empty answers; request adds the check that the
 * first value is status 0. Texts travel as one character per value, written by chars and read back
 * by text up to a 0. The nested status class holds the per-node download states that both versions
 * parse.
 */
package com.dradara.esra.service.ste;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;

import java.util.Arrays;

/**
 * Software installation through the STE of an Ethernet unit (terminal channel service 0x13).
 * <p>
 * The version request (command 0xFF) answers 0, "STE", the major and the minor version. Command
 * 0x02 opens the KCF file given as characters, 0x03 starts the installation, 0x04 stops it, 0x05
 * reports its status and 0x06 gives the location of the KCF file. Answers other than the status
 * one start with a status byte, 0 meaning OK.
 */
public abstract class SteHandler {

	static final short SERVICE_ID = 0x13;
	static final short CMD_KCF_OPEN = 0x02;
	static final short CMD_START = 0x03;
	static final short CMD_STOP = 0x04;
	static final short CMD_STATUS = 0x05;
	static final short CMD_KCF_LOCATION = 0x06;
	static final short CMD_VERSION = 0xFF;
	/** the STE is reached at the node of the Ethernet unit */
	static final short STE_NODE = 0;

	protected final AbstractTCHConnection connection;
	protected final int steVersion;

	/** The state of an installation as the STE reports it */
	public abstract static class AbstractSoftwareInstallationStatus {

		/**
		 * Empty arrays until a subclass fills them, so the lookups never meet null.
		 */
		protected short[] nodes = new short[0];
		protected short[] downloadStatus = new short[0];
		protected short progress;

		public short[] getNodes() {
			return nodes;
		}

		/** per node: 0 done, 1 in progress, 2 waiting, 3 failed, 4 cancelled, 5 skipped */
		public short[] getDownloadStatus() {
			return downloadStatus;
		}

		public short getProgress() {
			return progress;
		}

		/**
		 * The download state of the node, -1 when the node is not part of the installation.
		 */
		public short getDownloadStatus(int node) {
			// Linear search that pairs nodes and downloadStatus by index, so both arrays must have
			// the same length; e.g. nodes {3, 5} with states {0, 3} give 3 for node 5 and -1 for
			// node 7.
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i] == node) {
					return downloadStatus[i];
				}
			}
			return -1;
		}

		@Override
		public boolean equals(Object obj) {
			// Comparing the classes keeps a V3 status from equalling a V4 status that holds the
			// same values.
			if (obj == null || obj.getClass() != getClass()) {
				return false;
			}
			AbstractSoftwareInstallationStatus other = (AbstractSoftwareInstallationStatus) obj;
			return progress == other.progress && Arrays.equals(nodes, other.nodes)
					&& Arrays.equals(downloadStatus, other.downloadStatus);
		}

		@Override
		public int hashCode() {
			// Leaves out downloadStatus, which still agrees with equals because equal objects
			// share nodes and progress.
			return Arrays.hashCode(nodes) * 31 + progress;
		}
	}

	protected SteHandler(AbstractTCHConnection connection, int steVersion) {
		this.connection = connection;
		this.steVersion = steVersion;
	}

	/**
	 * The major version of the STE.
	 */
	public static int getSteVersion(AbstractTCHConnection connection) throws CommunicationException {
		short[] data = send(connection, CMD_VERSION);
		// The answer must start with status 0 and the letters S, T, E; the major version follows
		// at index 4.
		if (data.length < 5 || data[0] != 0 || data[1] != 'S' || data[2] != 'T' || data[3] != 'E') {
			throw new ProtocolViolationException();
		}
		return data[4];
	}

	/**
	 * The handler for the STE version of the unit.
	 */
	public static SteHandler get(AbstractTCHConnection connection) throws CommunicationException {
		int version = getSteVersion(connection);
		// e.g. a version of 4 or 5 gives SteHandlerV4, and 3 gives SteHandlerV3.
		return version >= 4 ? new SteHandlerV4(connection, version) : new SteHandlerV3(connection, version);
	}

	static short[] send(AbstractTCHConnection connection, short command, short... data) throws CommunicationException {
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage(STE_NODE, SERVICE_ID, command, data), true);
		// Rejecting empty answers here lets callers read index 0 without a length check.
		if (answer == null || answer.getData() == null || answer.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		return answer.getData();
	}

	/**
	 * Sends the command and fails unless the answer's status is 0.
	 */
	short[] request(short command, short... data) throws CommunicationException {
		short[] answer = send(connection, command, data);
		if (answer[0] != 0) {
			throw new CommunicationException("STE command " + command + " failed with status " + answer[0]);
		}
		return answer;
	}

	static short[] chars(String text) {
		short[] data = new short[text.length()];
		for (int i = 0; i < data.length; i++) {
			// Keeps only the low 8 bits of each character, so characters above 255 do not travel
			// intact.
			data[i] = (short) (text.charAt(i) & 0xFF);
		}
		return data;
	}

	static String text(short[] data, int from) {
		StringBuilder b = new StringBuilder();
		// Stops at the first 0 or at the end of the data, whichever comes first.
		for (int i = from; i < data.length && data[i] != 0; i++) {
			b.append((char) data[i]);
		}
		return b.toString();
	}

	public int getVersion() {
		return steVersion;
	}

	public void kcfFileOpen(String fileName) throws CommunicationException {
		request(CMD_KCF_OPEN, chars(fileName));
	}

	public String getKcfLocation() throws CommunicationException {
		// Index 0 holds the status, so the path starts at index 1.
		return text(request(CMD_KCF_LOCATION), 1);
	}

	public void softwareInstallationStop() throws CommunicationException {
		request(CMD_STOP);
	}
}
