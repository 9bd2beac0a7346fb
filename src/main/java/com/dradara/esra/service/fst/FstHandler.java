/*
 * Talks to a unit's file service over the terminal channel. Every command goes through send, which
 * rejects an empty answer. Most also go through request, which turns a failing status into an
 * IOException naming the path. The stream classes open a handle with open, move data in BLOCK_SIZE
 * pieces through read or write, and end with close, so a handle is only valid between those calls.
 * list, mkFile and getSubTree build file objects from folder listings, while the drive, delete,
 * version and format calls report failures as CommunicationException.
 */
package com.dradara.esra.service.fst;

import com.dradara.esra.comm.AbstractTCHConnection;
import com.dradara.esra.comm.TerminalMessage;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.ProtocolViolationException;
import com.dradara.util.NumberUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The file service of a unit (terminal channel service 0x14). Every answer starts with a status:
 * 0 OK, 0x05 not found, 0x0C already open, other values errors.
 * <p>
 * Commands: 0x00 open (mode, 0, path, 0; answers the handle), 0x01 read (handle, byte count),
 * 0x02 write (handle, bytes), 0x03 close (handle), 0x04 delete (0, path, 0), 0x05 size (0, path,
 * 0; answers 4 bytes), 0x06 seek (handle, 0, 4 byte position), 0x10 list (0, 0, 0, path, 0;
 * answers the count, then per entry its attribute, 0x10 for a folder, and its name ended by 0),
 * 0x11 format status, 0x20 make folder, 0x21 remove folder, 0xFD format a drive, 0xFE the drives
 * (answers per drive its number, low byte first) and 0xFF the version. Numbers are coded with NumberUtils, most significant byte first.
 */
public class FstHandler {

	static final short SERVICE_ID = 0x14;
	static final short CMD_OPEN = 0x00;
	static final short CMD_READ = 0x01;
	static final short CMD_WRITE = 0x02;
	static final short CMD_CLOSE = 0x03;
	static final short CMD_DELETE = 0x04;
	static final short CMD_SIZE = 0x05;
	static final short CMD_SEEK = 0x06;
	static final short CMD_LIST = 0x10;
	static final short CMD_FORMAT_STATUS = 0x11;
	static final short CMD_MKDIR = 0x20;
	static final short CMD_RMDIR = 0x21;
	static final short CMD_FORMAT = 0xFD;
	static final short CMD_DRIVES = 0xFE;
	static final short CMD_VERSION = 0xFF;

	static final short MODE_READ = 0;
	static final short MODE_WRITE = 1;
	/** bytes moved by one read or write request */
	static final int BLOCK_SIZE = 200;
	static final int STATUS_NOT_FOUND = 0x05;
	static final short ATTRIBUTE_FOLDER = 0x10;

	private final AbstractTCHConnection connection;
	private final short node;
	/**
	 * Copy-on-write list: fireRead and fireWritten iterate a snapshot, so listeners may be added
	 * or removed from another thread or from inside a callback without disturbing the loop in
	 * progress.
	 */
	private final List<ICb12CommunicationListener> listeners = new CopyOnWriteArrayList<ICb12CommunicationListener>();

	FstHandler(AbstractTCHConnection connection, short node) {
		this.connection = connection;
		this.node = node;
	}

	/**
	 * The file service of the unit the connection leads to.
	 */
	public static FstHandler get(AbstractTCHConnection connection) throws CommunicationException {
		return new FstHandler(connection, (short) 0);
	}

	public static FstHandler get(AbstractTCHConnection connection, short node) {
		return new FstHandler(connection, node);
	}

	public void addCb12CommunicationListener(ICb12CommunicationListener listener) {
		listeners.add(listener);
	}

	public void removeCb12CommunicationListener(ICb12CommunicationListener listener) {
		listeners.remove(listener);
	}

	void fireWritten(int count) {
		for (ICb12CommunicationListener l : listeners)
			l.dataWritten(count);
	}

	void fireRead(int count) {
		for (ICb12CommunicationListener l : listeners)
			l.dataRead(count);
	}

	/**
	 * Any answer that gets past this check has at least its status word, so callers read answer[0]
	 * without a length check.
	 */
	short[] send(short command, short... data) throws CommunicationException {
		TerminalMessage answer = connection.sendTCHMessage(new TerminalMessage(node, SERVICE_ID, command, data), true);
		if (answer == null || answer.getData() == null || answer.getData().length == 0) {
			throw new ProtocolViolationException();
		}
		return answer.getData();
	}

	/**
	 * Sends the command and turns a failure status into an IOException.
	 */
	short[] request(String path, short command, short... data) throws IOException {
		short[] answer;
		try {
			answer = send(command, data);
		} catch (CommunicationException e) {
			throw new IOException(e.getMessage(), e);
		}
		// Listing a path that does not exist is not an error: the answer becomes status 0 with
		// count 0, so list returns an empty list.
		if (command == CMD_LIST && answer[0] == STATUS_NOT_FOUND) {
			return new short[] { 0, 0 };
		}
		if (answer[0] != 0) {
			throw new IOException((answer[0] == STATUS_NOT_FOUND ? "File not found: " : "File service error " + answer[0] + ": ") + path);
		}
		return answer;
	}

	/**
	 * The data of a path request: the prefix values, the path characters and a closing 0.
	 */
	static short[] pathData(String path, int prefix) {
		// The prefix slots and the closing word stay 0 unless the caller sets them, so
		// pathData("A:", 1) gives {0, 'A', ':', 0}. Each character keeps only its low 8 bits.
		short[] data = new short[prefix + path.length() + 1];
		for (int i = 0; i < path.length(); i++) {
			data[prefix + i] = (short) (path.charAt(i) & 0xFF);
		}
		return data;
	}

	int open(String path, short mode) throws IOException {
		short[] data = pathData(path, 2);
		// data[1] stays 0, giving the mode, 0, path, 0 layout; the handle is the word after the
		// status.
		data[0] = mode;
		return request(path, CMD_OPEN, data)[1];
	}

	byte[] read(String path, int handle, int count) throws IOException {
		// The unit may answer fewer bytes than asked, so the result length is the answer length
		// minus the status word, and listeners get that actual count.
		byte[] n = NumberUtils.getBytes(count, 2, false);
		short[] answer = request(path, CMD_READ, (short) handle, (short) (n[0] & 0xFF), (short) (n[1] & 0xFF));
		byte[] bytes = new byte[answer.length - 1];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) answer[i + 1];
		}
		fireRead(bytes.length);
		return bytes;
	}

	void write(String path, int handle, byte[] buffer, int offset, int count) throws IOException {
		// Word 0 is the handle and each following word is one byte as 0 to 255. Listeners are told
		// only after request returns, so a refused write reports nothing.
		short[] data = new short[count + 1];
		data[0] = (short) handle;
		for (int i = 0; i < count; i++) {
			data[i + 1] = (short) (buffer[offset + i] & 0xFF);
		}
		request(path, CMD_WRITE, data);
		fireWritten(count);
	}

	void close(String path, int handle) throws IOException {
		request(path, CMD_CLOSE, (short) handle);
	}

	long size(String path) throws IOException {
		short[] answer = request(path, CMD_SIZE, pathData(path, 1));
		if (answer.length < 5) {
			throw new IOException("File service answer too short: " + path);
		}
		// The mask reads the four words as unsigned, so an int of -1 becomes 4294967295 rather
		// than a negative size.
		return NumberUtils.shortsToInt(answer, 1, 4, false) & 0xFFFFFFFFL;
	}

	/**
	 * The entries of the folder that match the pattern, each as its name and whether it is a
	 * folder.
	 */
	List<Object[]> list(String pattern) throws IOException {
		short[] answer = request(pattern, CMD_LIST, pathData(pattern, 3));
		List<Object[]> entries = new ArrayList<Object[]>();
		// Each entry is one attribute word, name characters up to a 0, then that 0, which is
		// skipped. The answer {0, 2, 0x10, 'A', 0, 0x20, 'B', 0} gives ["A", true] and ["B",
		// false]. The loop also stops when the answer ends early, so a short answer yields fewer
		// entries instead of an index error.
		int count = answer.length > 1 ? answer[1] : 0;
		int pos = 2;
		for (int i = 0; i < count && pos < answer.length; i++) {
			boolean folder = (answer[pos++] & ATTRIBUTE_FOLDER) != 0;
			StringBuilder name = new StringBuilder();
			while (pos < answer.length && answer[pos] != 0) {
				name.append((char) answer[pos++]);
			}
			pos++;
			entries.add(new Object[] { name.toString(), Boolean.valueOf(folder) });
		}
		return entries;
	}

	/**
	 * The file or folder at the path; a path not ending with a backslash is a folder when the
	 * unit lists it as one.
	 */
	public IFile mkFile(String path) throws IOException, CommunicationException {
		if (path.endsWith("\\")) {
			return new Cb12File(this, path);
		}
		// The flag passed on is true only when exactly one entry comes back and it carries the
		// folder attribute; a missing path lists as empty and gives false.
		List<Object[]> entries = list(path);
		return new Cb12File(this, path, entries.size() == 1 && ((Boolean) entries.get(0)[1]).booleanValue());
	}

	public IFile mkFile(String folder, String name) throws IOException, CommunicationException {
		// A separator is added only when the folder lacks one: both "A:" and "A:\" joined with "x"
		// give "A:\x".
		return mkFile(folder.endsWith("\\") ? folder + name : folder + "\\" + name);
	}

	/**
	 * Every file and folder below the folder, walking into the sub folders.
	 *
	 * @param parentsFirst whether a folder comes before its entries; if not, it comes after them,
	 *            so the list can be deleted in its order
	 * @param pattern the names to list, null for all
	 */
	public List<IFile> getSubTree(IFile folder, boolean parentsFirst, String pattern) throws IOException {
		List<IFile> tree = new ArrayList<IFile>();
		List<IFile> entries = new ArrayList<IFile>();
		// This folder's whole listing is collected before recursing, so its findFirst and findNext
		// walk ends before any entry is listed in turn. The same pattern applies at every level,
		// so a sub folder whose name does not match is neither included nor walked.
		for (IFile f = folder.findFirst(pattern == null ? "*.*" : pattern); f != null; f = folder.findNext()) {
			entries.add(f);
		}
		// Take a folder holding sub folder S (which holds x) and then file b. parentsFirst gives
		// S, S\x, b; the other order gives S\x, S, b.
		for (IFile f : entries) {
			if (parentsFirst) {
				tree.add(f);
			}
			if (f.isDirectory()) {
				tree.addAll(getSubTree(f, parentsFirst, pattern));
			}
			if (!parentsFirst) {
				tree.add(f);
			}
		}
		return tree;
	}

	/**
	 * The drives of the unit.
	 */
	public IDrive[] listRoots() throws CommunicationException {
		short[] answer = send(CMD_DRIVES);
		if (answer[0] != 0) {
			throw new CommunicationException("Listing the drives failed with status " + answer[0]);
		}
		// Each drive takes two words after the status. {0, 1, 0, 2, 0} gives two drives, and an
		// odd trailing word is dropped by the integer division.
		IDrive[] drives = new IDrive[(answer.length - 1) / 2];
		for (int i = 0; i < drives.length; i++) {
			drives[i] = new Cb12Drive(this, answer[1 + 2 * i], answer[2 + 2 * i]);
		}
		return drives;
	}

	/**
	 * Deletes the file; a failure status comes as a CommunicationException, as the other
	 * terminal channel requests report theirs.
	 */
	public void deleteFileTCH(String path) throws CommunicationException {
		short[] answer = send(CMD_DELETE, pathData(path, 1));
		if (answer[0] != 0) {
			throw new CommunicationException((answer[0] == STATUS_NOT_FOUND ? "File not found: " : "File service error " + answer[0] + ": ") + path);
		}
	}

	void makeFolder(String path) throws IOException {
		request(path, CMD_MKDIR, pathData(path, 1));
	}

	void removeFolder(String path) throws IOException {
		request(path, CMD_RMDIR, pathData(path, 1));
	}

	/**
	 * The version of the file service; the answer is "FST ", 0 and the version.
	 */
	public int getVersion() throws CommunicationException {
		short[] answer = send(CMD_VERSION);
		if (answer.length < 6) {
			throw new ProtocolViolationException();
		}
		return answer[5];
	}

	/**
	 * Starts formatting the drive.
	 */
	public void formatTCH(Cb12Drive drive) throws CommunicationException {
		// The drive number goes out low byte first, the order in which listRoots read it.
		short[] answer = send(CMD_FORMAT, drive.getLsb(), drive.getMsb());
		if (answer[0] != 0) {
			throw new CommunicationException("Formatting the drive failed with status " + answer[0]);
		}
	}

	/**
	 * @return 0 when the format has ended, else the state of the running format
	 */
	public int getFormatStatusTCH() throws CommunicationException {
		short[] answer = send(CMD_FORMAT_STATUS);
		// A nonzero first word is returned as it is. Otherwise the second word is returned, or 0
		// when the answer holds only the status.
		return answer[0] != 0 ? answer[0] : (answer.length > 1 ? answer[1] : 0);
	}
}
