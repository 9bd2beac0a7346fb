/*
 * Encodes an application request into terminal message data and sends it to a node. Header words 0
 * and 1 are the service and command. The remaining header words come first in the data, then each
 * parameter value big-endian in its byte size. The answer is either shown as hex text or decoded
 * back into one value per parameter. Both paths share send, which refuses a null answer.
 */
package com.dradara.esra.service.app;

import com.dradara.data.Request;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.esra.comm.exception.TimeoutException;

/**
 * Sends the requests that an application defines in the project to its board. A request's
 * header gives the service and command of the terminal message and further header bytes; each
 * parameter value follows in its size, most significant byte first.
 */
public class AppService {

	/**
	 * @return the answer's data as hexadecimal bytes
	 */
	public String sendRequest(AbstractTCHConnection connection, int node, Request request, Long[] values)
			throws TimeoutException, CommunicationException {
		short[] header = request.getHeader();
		// At least the service and command words are required.
		if (header == null || header.length < 2) {
			throw new CommunicationException("Request " + request.getName() + " has no service and command");
		}
		// Counts the extra header words plus one word per parameter byte. For example, header {5,
		// 3, 9} with parameters of sizes 2 and 1 gives 1 + 2 + 1 = 4 words.
		int length = header.length - 2;
		for (int i = 0; i < values.length; i++) {
			length += request.getRequestData(i).getSizeInBytes();
		}
		short[] data = new short[length];
		System.arraycopy(header, 2, data, 0, header.length - 2);
		int pos = header.length - 2;
		// The number of values decides how many parameters are encoded, so
		// request.getRequestData(i) must exist for each of them.
		for (int i = 0; i < values.length; i++) {
			int size = request.getRequestData(i).getSizeInBytes();
			// A missing value is sent as 0.
			long value = values[i] == null ? 0 : values[i].longValue();
			// Most significant byte first, one byte per word. For example, 0x1234 with size 2
			// gives 0x12, 0x34.
			for (int k = size - 1; k >= 0; k--) {
				data[pos++] = (short) ((value >> (8 * k)) & 0xFF);
			}
		}
		short[] answer = send(connection, node, request, data);
		StringBuilder text = new StringBuilder();
		for (short b : answer) {
			// Two hex digits of each word's low byte, separated by spaces. An empty answer gives
			// "".
			text.append(String.format("%02X ", b & 0xFF));
		}
		return text.toString().trim();
	}

	/**
	 * Reads the values the board holds for the request's parameters: the request goes out with its
	 * header alone, and the answer holds each parameter value in its size, most significant byte
	 * first.
	 *
	 * @return the values in the order of the request's parameters, null when the answer is too short
	 */
	public long[] readCurrentRequestData(AbstractTCHConnection connection, int node, Request request)
			throws CommunicationException {
		short[] header = request.getHeader();
		if (header == null || header.length < 2) {
			throw new CommunicationException("Request " + request.getName() + " has no service and command");
		}
		short[] data = new short[header.length - 2];
		System.arraycopy(header, 2, data, 0, data.length);
		short[] answer = send(connection, node, request, data);
		long[] values = new long[request.getRequestData().size()];
		int pos = 0;
		for (int i = 0; i < values.length; i++) {
			int size = request.getRequestData(i).getSizeInBytes();
			// An answer too short for the next parameter gives null, dropping the values already
			// decoded.
			if (pos + size > answer.length) {
				return null;
			}
			for (int k = 0; k < size; k++) {
				// Shifts the bytes in big-endian. For example, 0x12, 0x34 give 0x1234, with no
				// sign extension of the bytes.
				values[i] = (values[i] << 8) | (answer[pos++] & 0xFF);
			}
		}
		return values;
	}

	private short[] send(AbstractTCHConnection connection, int node, Request request, short[] data)
			throws CommunicationException {
		short[] header = request.getHeader();
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage((short) node, header[0], header[1], data), true);
		// Unlike BclService, an empty data array is accepted here.
		if (answer == null || answer.getData() == null) {
			throw new ProtocolViolationException();
		}
		return answer.getData();
	}
}
