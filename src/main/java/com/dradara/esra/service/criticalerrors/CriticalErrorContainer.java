/*
 * Holds the critical errors that CriticalErrorService read from one node, each a code and a time
 * stamp. The service fills it through the package-private add. Outside code sees the list only
 * read-only, and sets the board name itself, which stays null until setBoard is called.
 */
package com.dradara.esra.service.criticalerrors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The critical errors that one board reported: the error codes with their occurrence times.
 */
public class CriticalErrorContainer {

	/** One reported critical error */
	public static class CriticalError {
		private final int code;
		private final long timeStamp;

		public CriticalError(int code, long timeStamp) {
			this.code = code;
			this.timeStamp = timeStamp;
		}

		public int getCode() {
			return code;
		}

		/** seconds since 1970-01-01 as the board counts them */
		public long getTimeStamp() {
			return timeStamp;
		}
	}

	private final int node;
	private String board;
	/**
	 * Errors in the order they were read.
	 */
	private final List<CriticalError> errors = new ArrayList<CriticalError>();

	public CriticalErrorContainer(int node) {
		this.node = node;
	}

	public int getNode() {
		return node;
	}

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	/**
	 * Package-private, so only this package can add errors.
	 */
	void add(CriticalError error) {
		errors.add(error);
	}

	public List<CriticalError> getErrors() {
		// A read-only view of the live list, so later adds show through it.
		return Collections.unmodifiableList(errors);
	}
}
