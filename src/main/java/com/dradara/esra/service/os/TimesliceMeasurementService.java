/*
 * Talks to a board's operating system service over a terminal channel connection: each public
 * method sends one command to the node and decodes the answer words. send demands a non-empty
 * answer, request also demands status 0, and number joins several words into one value. The file
 * state methods each send their own request, so asking for all four values means four round trips.
 */
package com.dradara.esra.service.os;

import java.io.IOException;
import com.dradara.esra.ESRA.SRV_OS.SvlAppErrorTypes;
import com.dradara.esra.ESRA.SRV_OS.TaskType;
import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;

import java.io.IOException;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The operating system service of a board (terminal channel service 0x12): loads of its tasks,
 * its errors and the recording of time stamps into the flash.
 * <p>
 * Every answer starts with a status (0 OK, 2 a recording runs already). Numbers are sent most
 * significant byte first. Command 0xFF asks whether the service exists; 0x01 answers whether a
 * time stamp file exists, whether a recording runs, the 32 bit file size and the file name; 0x02
 * starts and 0x03 stops the recording; 0x10, 0x11 and 0x12 take a task (0 the service task, 1 the
 * application) and answer its actual and maximum time loads (a time unit, 0 ns, 1 µs or 2 ms,
 * then a 16 bit load per time slice) and its maximum stack loads (a percentage per time slice);
 * 0x13 answers the OS error bits (16 bit) and, per task, the time slice bits of overflows and of
 * stops; 0x14 answers the current and maximum processor load and the 32 bit time of measuring.
 */
public class TimesliceMeasurementService {

	static final short SERVICE_ID = 0x12;
	static final short CMD_FILE_STATE = 0x01;
	static final short CMD_START_RECORDING = 0x02;
	static final short CMD_STOP_RECORDING = 0x03;
	static final short CMD_ACTUAL_TIMELOADS = 0x10;
	static final short CMD_MAX_TIMELOADS = 0x11;
	static final short CMD_MAX_STACKLOADS = 0x12;
	static final short CMD_OS_STATUS = 0x13;
	static final short CMD_SYSTEM_LOADS = 0x14;
	static final short CMD_VERSION = 0xFF;
	static final int STATUS_RECORDING = 2;
	/**
	 * Indexed by the unit code of the time load answers: 0 nanoseconds, 1 microseconds, 2
	 * milliseconds.
	 */
	private static final TimeUnit[] UNITS = { TimeUnit.NANOSECONDS, TimeUnit.MICROSECONDS, TimeUnit.MILLISECONDS };

	private final short node;
	private final AbstractTCHConnection connection;

	TimesliceMeasurementService(short node, AbstractTCHConnection connection) {
		this.node = node;
		this.connection = connection;
	}

	private short[] send(short command, short... data) throws CommunicationException {
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage(node, SERVICE_ID, command, data), true);
		// Every answer must hold at least the status word, so callers may read index 0 without a
		// check.
		if (answer == null || answer.getData() == null || answer.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		return answer.getData();
	}

	private short[] request(short command, short... data) throws CommunicationException {
		short[] answer = send(command, data);
		// Any non-zero status, 2 included, becomes a CommunicationException that carries command,
		// node and status.
		if (answer[0] != 0) {
			throw new CommunicationException("OS service command " + command + " of node " + node + " failed with status " + answer[0]);
		}
		return answer;
	}

	private static long number(short[] data, int from, int length) {
		long value = 0;
		for (int i = from; i < from + length; i++) {
			// Most significant word first, low byte of each: words 1 and 2 give 258; lengths up to
			// 8 fit in the long.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}

	public boolean isOSServiceSupported() throws CommunicationException {
		// Uses send rather than request, so a non-zero status answers false instead of throwing.
		return send(CMD_VERSION)[0] == 0;
	}

	private short[] fileState() throws CommunicationException {
		short[] data = request(CMD_FILE_STATE);
		// Status, file flag, recording flag and four size words make seven; the file name starts
		// at word 7.
		if (data.length < 7) {
			throw new ProtocolViolationException();
		}
		return data;
	}

	public boolean isTimestampsFilePresent() throws CommunicationException {
		return fileState()[1] != 0;
	}

	public boolean isTimestampRecordingInProgress() throws CommunicationException {
		return fileState()[2] != 0;
	}

	public long getTimestampFileSize() throws CommunicationException, IOException {
		// Words 0, 0, 1 and 0 at positions 3 to 6 give a size of 256.
		return number(fileState(), 3, 4);
	}

	public String getTimestampsFileName() throws CommunicationException {
		short[] data = fileState();
		StringBuilder name = new StringBuilder();
		// The name ends at a zero word or at the end of the answer; each word becomes one char as
		// it is.
		for (int i = 7; i < data.length && data[i] != 0; i++) {
			name.append((char) data[i]);
		}
		return name.toString();
	}

	/**
	 * @return true when the board started recording
	 */
	public boolean startRecordingTimestampsToFlash() throws CommunicationException, TimestampRecordingInProgressException {
		// Uses send, not request, so status 2 can be told apart: it throws, while any other
		// non-zero status gives false.
		short status = send(CMD_START_RECORDING)[0];
		if (status == STATUS_RECORDING) {
			throw new TimestampRecordingInProgressException("Node " + node + " records time stamps already");
		}
		return status == 0;
	}

	/**
	 * @return true when the board stopped recording
	 */
	public boolean stopRecordingTimestampsToFlash() throws CommunicationException {
		return send(CMD_STOP_RECORDING)[0] == 0;
	}

	private static short task(TaskType type) {
		// SVL is task 0; every other TaskType, not only APP0, is sent as 1.
		return (short) (type == TaskType.SVL ? 0 : 1);
	}

	private Map<TimeSliceInterval, TimeloadInfo> timeLoads(short command, TaskType type) throws CommunicationException {
		short[] data = request(command, task(type));
		TimeSliceInterval[] slices = TimeSliceInterval.values();
		// With nine intervals the answer needs 2 + 2 × 9 = 20 words: status, unit, then two words
		// per interval.
		if (data.length < 2 + 2 * slices.length) {
			throw new ProtocolViolationException();
		}
		// Unit codes above 2 are read as milliseconds instead of failing.
		TimeUnit unit = UNITS[Math.min(data[1], UNITS.length - 1)];
		Map<TimeSliceInterval, TimeloadInfo> loads = new EnumMap<>(TimeSliceInterval.class);
		for (int i = 0; i < slices.length; i++) {
			// Interval i uses words 2 + 2i and 3 + 2i, so MS_5 is built from words 4 and 5.
			loads.put(slices[i], new TimeloadInfo(number(data, 2 + 2 * i, 2), unit));
		}
		return loads;
	}

	public Map<TimeSliceInterval, TimeloadInfo> getActualTimeLoads(TaskType type) throws CommunicationException {
		return timeLoads(CMD_ACTUAL_TIMELOADS, type);
	}

	public Map<TimeSliceInterval, TimeloadInfo> getMaxTimeLoads(TaskType type) throws CommunicationException {
		return timeLoads(CMD_MAX_TIMELOADS, type);
	}

	public Map<TimeSliceInterval, Integer> getMaxStackloads(TaskType type) throws CommunicationException {
		short[] data = request(CMD_MAX_STACKLOADS, task(type));
		TimeSliceInterval[] slices = TimeSliceInterval.values();
		// Status and one percentage word per interval make ten words with nine intervals.
		if (data.length < 1 + slices.length) {
			throw new ProtocolViolationException();
		}
		Map<TimeSliceInterval, Integer> loads = new EnumMap<>(TimeSliceInterval.class);
		for (int i = 0; i < slices.length; i++) {
			loads.put(slices[i], Integer.valueOf(data[1 + i]));
		}
		return loads;
	}

	public OSErrors getOSStatus() throws CommunicationException {
		short[] data = request(CMD_OS_STATUS);
		if (data.length < 7) {
			throw new ProtocolViolationException();
		}
		// Words 1 and 2 hold the 16 error bits. One slice bit word follows for each of service
		// task overflow, service task stop, application overflow and application stop.
		OSErrors errors = new OSErrors((int) number(data, 1, 2));
		errors.setStats(TaskType.SVL, SvlAppErrorTypes.OVERFLOW, data[3]);
		errors.setStats(TaskType.SVL, SvlAppErrorTypes.STOPPED, data[4]);
		errors.setStats(TaskType.APP0, SvlAppErrorTypes.OVERFLOW, data[5]);
		errors.setStats(TaskType.APP0, SvlAppErrorTypes.STOPPED, data[6]);
		return errors;
	}

	public SystemLoadData getSystemLoads() throws CommunicationException {
		short[] data = request(CMD_SYSTEM_LOADS);
		if (data.length < 7) {
			throw new ProtocolViolationException();
		}
		// The loads are taken from words 1 and 2 as they are; the time in words 3 to 6 is read as
		// seconds and multiplied by 1000 for Date.
		return new SystemLoadData(data[1], data[2], new Date(number(data, 3, 4) * 1000L));
	}
}
