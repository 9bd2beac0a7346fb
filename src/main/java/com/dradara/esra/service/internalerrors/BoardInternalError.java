/*
 * Immutable value for one board internal error, built by InternalErrorService from a read answer.
 * equals and hashCode use all four fields, so duplicate entries can be recognised in collections.
 */
package com.dradara.esra.service.internalerrors;

import java.io.Serializable;

/**
 * One internal error entry of a board: the reporting service, its fault (error group), the cause
 * and the time it occurred. Two entries are equal when all of these match, so an error read again
 * is recognised.
 */
public class BoardInternalError implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int serviceId;
	private final int faultNumber;
	private final int causeId;
	private final long timeStamp;

	public BoardInternalError(int serviceId, int faultNumber, int causeId, long timeStamp) {
		this.serviceId = serviceId;
		this.faultNumber = faultNumber;
		this.causeId = causeId;
		this.timeStamp = timeStamp;
	}

	public int getSeviceIDNumber() {
		return serviceId;
	}

	public int getFaultNumber() {
		return faultNumber;
	}

	public int getCauseID() {
		return causeId;
	}

	/** milliseconds since 1970-01-01 */
	public long getTimeStampNumber() {
		return timeStamp;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BoardInternalError)) {
			return false;
		}
		BoardInternalError other = (BoardInternalError) obj;
		return serviceId == other.serviceId && faultNumber == other.faultNumber
				&& causeId == other.causeId && timeStamp == other.timeStamp;
	}

	@Override
	public int hashCode() {
		// Folds the same four fields that equals compares, so equal entries hash alike; the cast
		// keeps the low 32 bits of the sum with the time stamp.
		return (int) (((serviceId * 31 + faultNumber) * 31 + causeId) * 31 + timeStamp);
	}
}
