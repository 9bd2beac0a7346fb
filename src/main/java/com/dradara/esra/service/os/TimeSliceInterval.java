/*
 * Lists the time slice lengths in ascending order, and that order matters, since bit i and answer
 * word i of the OS service are read as the i-th constant.
 */
package com.dradara.esra.service.os;

/**
 * The time slices the operating system of a board runs its tasks in: those of the Pids of a
 * time-slice measurement.
 */
public enum TimeSliceInterval {
	/**
	 * Adding or reordering constants changes which bits and words get decoded and how long answers
	 * must be.
	 */
	MS_1(1), MS_5(5), MS_10(10), MS_20(20), MS_50(50), MS_100(100), MS_200(200), MS_500(500), MS_1000(1000);

	private final int millis;

	TimeSliceInterval(int millis) {
		this.millis = millis;
	}

	public int getMillis() {
		return millis;
	}

	@Override
	public String toString() {
		return millis + " ms";
	}
}
