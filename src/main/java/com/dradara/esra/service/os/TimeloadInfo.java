/*
 * Pairs a reported load value with its TimeUnit. toString gives only the number, so a caller
 * showing it adds the unit itself.
 */
package com.dradara.esra.service.os;

import java.util.concurrent.TimeUnit;

/**
 * The run time a task needed in one time slice, in the unit the board reports it in.
 */
public class TimeloadInfo {

	private final long value;
	private final TimeUnit unit;

	public TimeloadInfo(long value, TimeUnit unit) {
		this.value = value;
		this.unit = unit;
	}

	public TimeUnit getUnit() {
		return unit;
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
