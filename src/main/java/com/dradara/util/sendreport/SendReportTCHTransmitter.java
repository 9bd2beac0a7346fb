/*
 * Listens to the log view and keeps the latest CAPACITY terminal channel messages, each stamped
 * with its time, in a CircularList. When a report is built, gather pauses collection, writes the
 * messages as one UTF-8 entry named LOG_NAME into the zip, and resumes. All access to the message
 * list goes through synchronized methods.
 */
package com.dradara.util.sendreport;

import com.dradara.util.chunkedzip.ChunkedZipOutputStream;

import com.dradara.util.ILogView;
import com.dradara.util.LogViewTransmitter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

/**
 * Keeps the latest terminal channel messages of the log (level 1) for the error report.
 */
public class SendReportTCHTransmitter implements ILogCollector, ILogView {

	/** Log level of the terminal channel messages. */
	public static final int TCH_LEVEL = 1;
	/** Number of messages kept. */
	public static final int CAPACITY = 5000;
	/** Name of the log in the report. */
	public static final String LOG_NAME = "TCH.log";

	/**
	 * Created lazily by getInstance.
	 */
	private static SendReportTCHTransmitter instance;

	private final CircularList<String> messages = new CircularList<String>(CAPACITY);
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private boolean suspended = false;

	private SendReportTCHTransmitter() {
	}

	/**
	 * @return the transmitter, which listens to the log from its first use on
	 */
	public static synchronized SendReportTCHTransmitter getInstance() {
		if (instance == null) {
			instance = new SendReportTCHTransmitter();
			// Registered with the log view once, when the instance is created.
			LogViewTransmitter.create().addListener(instance);
		}
		return instance;
	}

	@Override
	public synchronized void println(int level, String text) {
		// The level is tested as a bit mask, so levels 1 and 3 are kept and 16 is not. Messages
		// that arrive while collection is suspended are dropped, not queued.
		if ((level & TCH_LEVEL) != 0 && !suspended) {
			// SimpleDateFormat is not thread-safe; the synchronized method lets only one thread
			// use it at a time.
			messages.add(format.format(new Date()) + " " + text);
		}
	}

	@Override
	public synchronized void suspend() {
		suspended = true;
	}

	@Override
	public synchronized void resume() {
		suspended = false;
	}

	@Override
	public synchronized Map<String, InputStream> getContent() {
		StringBuilder text = new StringBuilder();
		for (String message : messages) {
			text.append(message).append(System.lineSeparator());
		}
		Map<String, InputStream> content = new HashMap<String, InputStream>();
		// Each call builds a new stream over a snapshot of the messages.
		content.put(LOG_NAME, new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
		return content;
	}

	@Override
	public void gather(ChunkedZipOutputStream cz) {
		suspend();
		try {
			for (Map.Entry<String, InputStream> log : getContent().entrySet()) {
				cz.addEntry(new ZipEntry(log.getKey()), log.getValue());
			}
		} catch (IOException e) {
			LogViewTransmitter.create().println(16, "TCH log cannot be added to the report: " + e.getMessage());
		} finally {
			// Resuming in finally restarts collection even when adding the entry fails.
			resume();
		}
	}
}
