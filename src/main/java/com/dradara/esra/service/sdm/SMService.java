/*
 * Looks up the statistical data service of a unit and lists the files it wrote in a time range as
 * Cb12File objects, which are then read through the file handler. get sends the version command
 * first and returns a service only when the first answer value is 0, so getFileList is only
 * reached on a unit that answered. getFileList packs the range into eight bytes, sends it, checks
 * the status and then walks the zero-ended paths of the answer.
 */
package com.dradara.esra.service.sdm;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.service.fst.Cb12File;
import com.dradara.esra.service.fst.FstHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistical data service of a unit (terminal channel service 0x15), which names the files
 * of statistical data it wrote in a time range. The files are then read through the file service.
 * <p>
 * Command 0x01 takes the start and the end of the range as 32 bit seconds since 1970, most
 * significant byte first, and answers a status (0 OK), the number of files and their paths, each
 * ended by 0.
 */
public class SMService {

	static final short SERVICE_ID = 0x15;
	static final short CMD_FILE_LIST = 0x01;
	static final short CMD_VERSION = 0xFF;
	static final short NODE = 0;

	private final AbstractTCHConnection connection;

	/**
	 * Private, so instances come only from get after the version check.
	 */
	private SMService(AbstractTCHConnection connection) {
		this.connection = connection;
	}

	/**
	 * @return null when the unit has no statistical data service
	 */
	public static SMService get(AbstractTCHConnection connection) throws CommunicationException {
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage(NODE, SERVICE_ID, CMD_VERSION), true);
		// A missing, empty or non-zero answer means the service is absent, not that an error
		// occurred.
		if (answer == null || answer.getData() == null || answer.getData().length == 0 || answer.getData()[0] != 0) {
			return null;
		}
		return new SMService(connection);
	}

	/**
	 * The files of statistical data written between the two times, in milliseconds since 1970.
	 */
	public List<Cb12File> getFileList(long from, long to) throws CommunicationException {
		short[] data = new short[8];
		// Integer division cuts milliseconds to whole seconds, e.g. 1000000000999 ms becomes
		// 1000000000 s.
		long[] range = { from / 1000L, to / 1000L };
		for (int r = 0; r < 2; r++) {
			for (int i = 0; i < 4; i++) {
				// Byte i of each value takes bits 24-8i to 31-8i, most significant first:
				// 1000000000 s is 0x3B9ACA00 and gives 0x3B, 0x9A, 0xCA, 0x00.
				data[r * 4 + i] = (short) ((range[r] >> (24 - 8 * i)) & 0xFF);
			}
		}
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage(NODE, SERVICE_ID, CMD_FILE_LIST, data), true);
		// Fewer than two values leave no room for the status and the count.
		if (answer == null || answer.getData() == null || answer.getData().length < 2) {
			throw new ProtocolViolationException();
		}
		short[] d = answer.getData();
		if (d[0] != 0) {
			throw new CommunicationException("Statistical data file list refused with status " + d[0]);
		}
		FstHandler fstHandler = FstHandler.get(connection);
		List<Cb12File> files = new ArrayList<Cb12File>();
		int pos = 2;
		// Both the unit's count and the end of the data bound the loop, so a short answer yields
		// fewer files instead of an index error.
		for (int i = 0; i < d[1] && pos < d.length; i++) {
			StringBuilder path = new StringBuilder();
			while (pos < d.length && d[pos] != 0) {
				path.append((char) d[pos++]);
			}
			// Skips the 0 that ends the path; a path running to the end of the data is still
			// added.
			pos++;
			files.add(new Cb12File(fstHandler, path.toString()));
		}
		return files;
	}
}
