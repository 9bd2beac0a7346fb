package com.dradara.esra.service.os;

/**
 * The time slices the operating system of a board runs its tasks in.
 */
public enum TimeSliceInterval {
	MS_1(1), MS_2(2), MS_5(5), MS_10(10), MS_20(20), MS_50(50), MS_100(100), MS_1000(1000);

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
