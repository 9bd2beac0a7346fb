/*
 * Handler for STE version 4 and later, created by SteHandler.get or directly by getSteHandlerV4,
 * which refuses older versions. Its start and status layouts also carry erase states and product
 * texts. It adds collecting BCU information (started with 0x07, then read per node with 0x08), the
 * history file path and the release commands. Every command goes through the base send or request,
 * so an empty answer fails there.
 */
package com.dradara.esra.service.ste;

import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.ethernet.EthernetConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Installation through an STE of version 4 or later, which also erases the event memories, keeps
 * the history of the installations and collects the BCU information of all boards.
 * <p>
 * Command 0x07 starts collecting the BCU information (number of nodes and the nodes, none meaning
 * all), 0x08 asks for the collected information of one node (status, progress, then the BCU
 * record), 0x09 gives the path of the history file, 0x0A releases the last installation and 0x0B
 * tells the release status.
 */
public class SteHandlerV4 extends SteHandler {

	static final short CMD_BCU_INFO_START = 0x07;
	static final short CMD_BCU_INFO_STATUS = 0x08;
	static final short CMD_HISTORY_FILE = 0x09;
	static final short CMD_RELEASE = 0x0A;
	static final short CMD_RELEASE_STATUS = 0x0B;

	/**
	 * Status layout: phase (0 idle, 1 download, 2 erase, 3 final check), number of boards, per
	 * board its node, download and erase state, then the progress. In phase 0 the progress is
	 * left out.
	 */
	public static class SoftwareInstallationStatusV4 extends AbstractSoftwareInstallationStatus {

		private final short phase;
		private short[] eraseStatus = new short[0];

		SoftwareInstallationStatusV4(short[] data) throws ProtocolViolationException {
			if (data.length < 2) {
				throw new ProtocolViolationException();
			}
			phase = data[0];
			int count = data[1];
			// With no boards the length check is skipped; with 2 boards at least 8 values are
			// needed, and 9 to also carry the progress.
			if (count > 0 && data.length < 2 + 3 * count) {
				throw new ProtocolViolationException();
			}
			nodes = new short[count];
			downloadStatus = new short[count];
			eraseStatus = new short[count];
			for (int i = 0; i < count; i++) {
				nodes[i] = data[2 + 3 * i];
				downloadStatus[i] = data[3 + 3 * i];
				eraseStatus[i] = data[4 + 3 * i];
			}
			// The progress is read only when a value lies past the last triple, which covers the
			// idle phase where it is left out; in that case it stays 0.
			progress = data.length > 2 + 3 * count ? data[2 + 3 * count] : 0;
		}

		public short getPhase() {
			return phase;
		}

		/** per node: 0 erased, 1 erasing, 2 to be erased, 3 failed */
		public short[] getEraseStatus() {
			return eraseStatus;
		}

		@Override
		public boolean equals(Object obj) {
			// super.equals has already confirmed the same class, so the casts cannot fail.
			return super.equals(obj) && phase == ((SoftwareInstallationStatusV4) obj).phase
					&& java.util.Arrays.equals(eraseStatus, ((SoftwareInstallationStatusV4) obj).eraseStatus);
		}

		@Override
		public int hashCode() {
			// Leaves out eraseStatus, which equal objects still share.
			return super.hashCode() * 31 + phase;
		}
	}

	/** Where the STE keeps the installation history */
	public static class SWIHistoryFileInfo {
		private final String path;

		SWIHistoryFileInfo(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}
	}

	SteHandlerV4(AbstractTCHConnection connection, int steVersion) {
		super(connection, steVersion);
	}

	public static SteHandlerV4 get(AbstractTCHConnection connection) throws CommunicationException {
		return getSteHandlerV4(connection);
	}

	/**
	 * @throws CommunicationException when the STE is older than version 4
	 */
	public static SteHandlerV4 getSteHandlerV4(AbstractTCHConnection connection) throws CommunicationException {
		int version = getSteVersion(connection);
		if (version < 4) {
			throw new CommunicationException("STE version " + version + " does not support this request");
		}
		return new SteHandlerV4(connection, version);
	}

	/**
	 * Fails with a CommunicationException instead of a ClassCastException when the connection is
	 * not Ethernet.
	 */
	public static EthernetConnection castEthernetConnection(AbstractConnection connection) throws CommunicationException {
		if (!(connection instanceof EthernetConnection)) {
			throw new CommunicationException("No Ethernet connection");
		}
		return (EthernetConnection) connection;
	}

	/**
	 * Starts downloading the opened KCF file to some nodes and erasing the event memories of
	 * others. The product name, version and license key are sent as characters ended by 0.
	 */
	public void softwareInstallationStart(short[] nodesToDownload, short[] nodesToErase, String productName,
			String productVersion, String licenseKey) throws CommunicationException {
		// A null erase list is sent as count 0.
		short[] erase = nodesToErase == null ? new short[0] : nodesToErase;
		// A null license key becomes an empty text, so its terminating 0 is still sent.
		String texts = productName + '\0' + productVersion + '\0' + (licenseKey == null ? "" : licenseKey) + '\0';
		// Two counts, the nodes of both lists and the characters; e.g. download {3}, erase {5, 6}
		// and texts "A\0B\0\0" give 2 + 1 + 2 + 5 = 10 values.
		short[] data = new short[2 + nodesToDownload.length + erase.length + texts.length()];
		int i = 0;
		data[i++] = (short) nodesToDownload.length;
		for (short n : nodesToDownload)
			data[i++] = n;
		data[i++] = (short) erase.length;
		for (short n : erase)
			data[i++] = n;
		for (short c : chars(texts))
			data[i++] = c;
		request(CMD_START, data);
	}

	/**
	 * As in V3, send is used because the first answer value is the phase, not a status.
	 */
	public SoftwareInstallationStatusV4 softwareInstallationStatus() throws CommunicationException {
		return new SoftwareInstallationStatusV4(send(connection, CMD_STATUS));
	}

	/**
	 * Starts collecting the BCU information of all boards.
	 */
	public boolean getBCUInfoTCH() throws CommunicationException {
		return getBCUInfoTCH(null);
	}

	/**
	 * Starts collecting the BCU information of the nodes, or of all when null.
	 */
	public boolean getBCUInfoTCH(short[] nodes) throws CommunicationException {
		// null becomes count 0, which the STE takes as all nodes.
		short[] n = nodes == null ? new short[0] : nodes;
		short[] data = new short[n.length + 1];
		data[0] = (short) n.length;
		System.arraycopy(n, 0, data, 1, n.length);
		// Returns whether the STE accepted the start; unlike request, a non-zero status does not
		// throw.
		return send(connection, CMD_BCU_INFO_START, data)[0] == 0;
	}

	public BCUInfoStatusResponse getBCUInfoStatusTCH(int node, HashMap<String, String> esraCatalogMap) throws CommunicationException {
		short[] data = send(connection, CMD_BCU_INFO_STATUS, (short) node);
		if (data.length < 2) {
			throw new ProtocolViolationException();
		}
		BCUInfo info = null;
		// Only status 0 carries a record, and its length depends on the STE version, so an answer
		// shorter than 2 plus that length is rejected.
		if (data[0] == 0) {
			int length = BCUInfo.getRecordSize(steVersion);
			if (data.length < 2 + length) {
				throw new ProtocolViolationException();
			}
			byte[] record = new byte[length];
			for (int i = 0; i < length; i++) {
				// Each value is narrowed to a byte, which keeps its low 8 bits.
				record[i] = (byte) data[2 + i];
			}
			info = new BCUInfo(node);
			try {
				info.parseData(record, steVersion, esraCatalogMap);
			} catch (UnsupportedEncodingException e) {
				throw new CommunicationException("BCU information of node " + node + " cannot be read", e);
			}
		}
		// The progress is taken from data[1] even when no record follows.
		return new BCUInfoStatusResponse(data[0], data[1], info);
	}

	public SWIHistoryFileInfo getSWIHistoryFileInfo() throws CommunicationException {
		return new SWIHistoryFileInfo(text(request(CMD_HISTORY_FILE), 1));
	}

	/**
	 * Marks the last installation as released.
	 *
	 * @return 0 on success, else the error code of the STE
	 */
	public short releaseLastSwInstallation(String productName, String productVersion, String licenseKey) throws CommunicationException {
		String texts = productName + '\0' + productVersion + '\0' + (licenseKey == null ? "" : licenseKey) + '\0';
		// Uses send, not request, so a non-zero status comes back as the return value instead of
		// an exception.
		return send(connection, CMD_RELEASE, chars(texts))[0];
	}

	/**
	 * @return the release status of the last installation, 0xFF when unknown
	 */
	public int getSwReleaseStatus() throws CommunicationException {
		short[] data = request(CMD_RELEASE_STATUS);
		// An answer holding only the status reports 0xFF.
		return data.length > 1 ? data[1] : 0xFF;
	}
}
