/*
 * Checks the Pid lookup from marker text, how a Marker writes itself as text and as bytes, and how
 * RunTimeInfo adds up the time a slice spends active.
 */
package com.dradara.esra.winst.timeslicemeasurement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TimeSliceMarkerTest {

	@Test
	public void fromMarkerFindsStartAndEndMarkers() {
		// A marker is a one-letter prefix, s, f or t, then the pid's code; an unknown code gives
		// null, while an unknown prefix throws.
		assertEquals(Pid.SVL_P_SVL_1MS, Pid.fromMarker("sA"));
		assertEquals(Pid.SVL_P_SVL_1MS, Pid.fromMarker("fA"));
		assertEquals(Pid.APP0_P_MDB, Pid.fromMarker("tQ"));
		assertNull(Pid.fromMarker("sZZ"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void fromMarkerRejectsOtherPrefixes() {
		Pid.fromMarker("xA");
	}

	@Test
	public void endMarkerCarriesDurationInPidUnits() {
		// 30 stored units with unit 10 are 300 in base time; the record keeps the 30.
		Marker end = new Marker(Pid.SVL_P_SVL_1MS, Marker.Type.END, 30);
		assertEquals(300, end.getDuration());
		assertEquals("fA30", end.toString());
		// The last two bytes hold the stored 30, high byte first.
		assertArrayEquals(new byte[]{0x01, 0x01, 0x00, 0x1E}, end.getBytes());
	}

	@Test
	public void providerSingleMarkerCarriesDurationOtherSingleMarkersDoNot() {
		assertEquals("tQ7", new Marker(Pid.APP0_P_MDB, Marker.Type.SINGLE, 7).toString());
		Marker single = new Marker(Pid.SVL_P_SVL_1MS, Marker.Type.SINGLE, 7);
		// A single marker of a pid other than APP0_P_MDB carries no duration, neither in its text
		// nor in its two bytes.
		assertEquals("fA", single.toString());
		assertEquals(2, single.getBytes().length);
	}

	@Test
	public void elapsedCountsOnlyActiveSpans() {
		// The active spans are 100 to 130 and 150 to 170, so 30 plus 20 makes 50; the gap from
		// swapOut to activate is not counted, and the duration 70 passed to finish sets the
		// maximum for one counted run.
		RunTimeInfo info = new RunTimeInfo();
		info.start(100);
		info.activate(100);
		info.swapOut(130);
		info.activate(150);
		info.finish(170, 70);
		assertEquals(50, info.getTotalElapsed());
		assertEquals(70, info.getMaxDuration());
		assertEquals(1, info.getCount());
		assertEquals(RunTimeInfo.RunState.INACTIVE, info.getState());
	}
}
