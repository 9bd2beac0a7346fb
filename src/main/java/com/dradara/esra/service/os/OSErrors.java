/*
 * Decodes a board's operating system error report into an EnumSet of general errors and, per task
 * and error type, a flag for each time slice interval. The constructor takes the error bit word,
 * and setStats is called once per task and type. getStats then answers, giving an empty map for
 * pairs that were never set.
 */
package com.dradara.esra.service.os;

import com.dradara.esra.ESRA.SRV_OS.SvlAppErrorTypes;
import com.dradara.esra.ESRA.SRV_OS.TaskType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The error state of a board's operating system: its general errors and, per task and error
 * type, the time slices in which the error occurred.
 */
public class OSErrors {

	/** General errors of the operating system, one bit each */
	public enum OsError {
		WATCHDOG, STACK_OVERFLOW, TIMESLICE_OVERRUN, MEMORY_ERROR, EXCEPTION
	}

	private final EnumSet<OsError> osErrors;
	private final Map<TaskType, Map<SvlAppErrorTypes, Map<TimeSliceInterval, Boolean>>> stats = new EnumMap<>(TaskType.class);

	/**
	 * @param errorBits bit i set when OsError i occurred
	 */
	OSErrors(int errorBits) {
		osErrors = EnumSet.noneOf(OsError.class);
		for (OsError e : OsError.values()) {
			// Bit positions follow the order of the constants: bits 0b101 give WATCHDOG and
			// TIMESLICE_OVERRUN; bits beyond EXCEPTION are ignored.
			if ((errorBits & (1 << e.ordinal())) != 0) {
				osErrors.add(e);
			}
		}
	}

	/**
	 * @param sliceBits bit i set when the error occurred in the i-th time slice interval
	 */
	void setStats(TaskType task, SvlAppErrorTypes type, int sliceBits) {
		Map<TimeSliceInterval, Boolean> slices = new EnumMap<>(TimeSliceInterval.class);
		for (TimeSliceInterval t : TimeSliceInterval.values()) {
			// Every interval gets an entry: slice bits 0b11 mark MS_1 and MS_5 true and the other
			// seven false.
			slices.put(t, Boolean.valueOf((sliceBits & (1 << t.ordinal())) != 0));
		}
		// A second call for the same task and type replaces its earlier flags.
		stats.computeIfAbsent(task, k -> new EnumMap<>(SvlAppErrorTypes.class)).put(type, slices);
	}

	public EnumSet<OsError> getOsErrors() {
		return osErrors;
	}

	/**
	 * Per time slice interval whether the error occurred in the task; none when not reported.
	 */
	public Map<TimeSliceInterval, Boolean> getStats(TaskType task, SvlAppErrorTypes type) {
		Map<SvlAppErrorTypes, Map<TimeSliceInterval, Boolean>> byType = stats.get(task);
		Map<TimeSliceInterval, Boolean> slices = byType == null ? null : byType.get(type);
		// The empty map is a new one on each call, so storing into it does not change this object.
		return slices == null ? new EnumMap<TimeSliceInterval, Boolean>(TimeSliceInterval.class) : slices;
	}
}
