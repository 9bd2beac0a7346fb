/*
 * Pairs the error count the board reports with the entries decoded from one read answer; the list
 * may be shorter than that count.
 */
package com.dradara.esra.service.internalerrors;

import java.util.List;

/**
 * The internal errors a board returned, with the number of errors it holds, which can be more
 * than it returns.
 */
public class InternalErrorList {

	private final short numberOfEvents;
	private final List<BoardInternalError> list;

	public InternalErrorList(short numberOfEvents, List<BoardInternalError> list) {
		this.numberOfEvents = numberOfEvents;
		this.list = list;
	}

	public short getNumberOfEvents() {
		return numberOfEvents;
	}

	public List<BoardInternalError> getList() {
		return list;
	}
}
