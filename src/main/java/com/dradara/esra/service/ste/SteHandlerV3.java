/*
 * Adds the start and status commands in the layout of STE version 3: the start sends the count and
 * the nodes, and the status answer is parsed into pairs of node and download state followed by the
 * progress.
 */
package com.dradara.esra.service.ste;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;

/**
 * Installation through an STE of version 3, which downloads only and does not erase.
 */
public class SteHandlerV3 extends SteHandler {

	/**
	 * Status layout: number of boards, per board its node and download state, then the progress.
	 */
	public static class SoftwareInstallationStatusV3 extends AbstractSoftwareInstallationStatus {

		SoftwareInstallationStatusV3(short[] data) throws ProtocolViolationException {
			// Empty data counts as zero boards; a count of 2 needs at least 6 values: the count,
			// two pairs and the progress.
			int count = data.length > 0 ? data[0] : 0;
			if (data.length < 2 + 2 * count) {
				throw new ProtocolViolationException();
			}
			nodes = new short[count];
			downloadStatus = new short[count];
			for (int i = 0; i < count; i++) {
				nodes[i] = data[1 + 2 * i];
				downloadStatus[i] = data[2 + 2 * i];
			}
			progress = data[1 + 2 * count];
		}
	}

	SteHandlerV3(AbstractTCHConnection connection, int steVersion) {
		super(connection, steVersion);
	}

	/**
	 * Starts downloading the opened KCF file to the nodes.
	 */
	public void softwareInstallationStart(short[] nodesToDownload) throws CommunicationException {
		// Layout is the count, then the nodes, then one more entry that stays 0.
		short[] data = new short[nodesToDownload.length + 2];
		data[0] = (short) nodesToDownload.length;
		System.arraycopy(nodesToDownload, 0, data, 1, nodesToDownload.length);
		request(CMD_START, data);
	}

	public SoftwareInstallationStatusV3 softwareInstallationStatus() throws CommunicationException {
		// The status answer starts with the board count, not a status, so send is used instead of
		// request.
		return new SoftwareInstallationStatusV3(send(connection, CMD_STATUS));
	}
}
