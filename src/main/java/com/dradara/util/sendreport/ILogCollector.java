/*
 * A log source for the error report: gather writes its logs into the chunked zip, getContent
 * returns them by name, and suspend and resume pause collection around the read.
 */
package com.dradara.util.sendreport;

import com.dradara.util.chunkedzip.ChunkedZipOutputStream;

import java.io.InputStream;
import java.util.Map;

/**
 * A source of logs for an error report.
 */
public interface ILogCollector {

	/**
	 * Adds the logs to the report's zip.
	 */
	void gather(ChunkedZipOutputStream cz);

	/**
	 * Stops collecting while the logs are read.
	 */
	void suspend();

	/**
	 * Undoes suspend, so collection goes on.
	 */
	void resume();

	/**
	 * @return the logs by their names
	 */
	Map<String, InputStream> getContent();
}
