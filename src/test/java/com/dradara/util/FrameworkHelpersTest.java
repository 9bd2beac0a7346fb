/*
 * Exercises small helpers of the util package, one area per test: the listener Transmitter and the
 * shared log transmitter, date and hex formatting, KBByteArray, the option pane's
 * SelectionObserver, and the visual signals with their factory. The tests are independent of each
 * other. The only shared state is the log transmitter, and its listener is removed in a finally
 * block.
 */
package com.dradara.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

import com.dradara.util.io.KBByteArray;
import com.dradara.util.ui.KBJOptionPane;
import com.dradara.util.visualization.VisualControl;
import com.dradara.util.visualization.VisualSignal;
import com.dradara.util.visualization.VisualSignalFactory;

public class FrameworkHelpersTest {

	@Test
	public void transmitterAddsEachListenerOnceAndPicksByKind() {
		Transmitter transmitter = new Transmitter();
		Runnable r = () -> { };
		assertTrue(transmitter.addListener(r));
		// A listener that is already held is not added twice; addListener reports this with false.
		assertFalse(transmitter.addListener(r));
		assertTrue(transmitter.addListener("text"));
		// elements filters by type, so the String listener is not counted among the Runnables.
		assertEquals(1, transmitter.elements(Runnable.class).size());
		transmitter.removeListener(r);
		assertEquals(0, transmitter.elements(Runnable.class).size());
	}

	@Test
	public void logLinesNameTheirSource() {
		final List<String> lines = new ArrayList<String>();
		ILogView view = (level, text) -> lines.add(level + " " + text);
		// create() is called anew for every use, yet a listener added through one call gets lines
		// printed through another, so these calls reach one shared transmitter.
		LogViewTransmitter.create().addListener(view);
		try {
			LogViewTransmitter.create().println(4, "SIM CAN", "Send");
			LogViewTransmitter.create().println(2, "", "plain");
		} finally {
			LogViewTransmitter.create().removeListener(view);
		}
		// A non-empty source is put in front of the text with ": ", and an empty source leaves the
		// text alone: (4, "SIM CAN", "Send") gives "4 SIM CAN: Send".
		assertEquals(List.of("4 SIM CAN: Send", "2 plain"), lines);
	}

	@Test
	public void conversionsForUnitsAndLogs() {
		Calendar day = Calendar.getInstance();
		// clear zeroes every field, so the date carries no time of day from the current moment.
		day.clear();
		day.set(2009, Calendar.MARCH, 8);
		// Day, month and two-digit year are joined with dots: 8 March 2009 gives "08.03.09", and
		// null gives an empty string.
		assertEquals("08.03.09", DateConverter.Date2swiDateFormat(day.getTime()));
		assertEquals("", DateConverter.Date2swiDateFormat(null));
		// Each short becomes two lower-case hex digits, separated by spaces: 1 and 255 give "01
		// ff".
		assertEquals("01 ff", NumberUtils.dumpShortArray(new short[] { 1, 255 }));
		assertArrayEquals(new byte[] { 1, 2, 3 }, new KBByteArray(new byte[] { 1, 2, 3 }).getBytes());
	}

	@Test
	public void selectionObserverKnowsWhetherTheUserChangedIt() {
		KBJOptionPane.SelectionObserver observer = new KBJOptionPane.SelectionObserver(KBJOptionPane.CHECK_SELECTED);
		assertFalse(observer.hasValueChanged());
		observer.setSelection(false);
		assertTrue(observer.hasValueChanged());
		observer.setSelection(true);
		// hasValueChanged compares with the value given to the constructor, not with the previous
		// one, so switching away and back gives false again.
		assertFalse(observer.hasValueChanged());
	}

	@Test
	public void visualSignalsConvertToPhysicalValuesAndHoldTexts() {
		VisualSignal signal = new VisualSignal("s", java.awt.Color.red, true, null, null);
		signal.setFactorOffset(0.5, -10);
		// toPhysical multiplies by the factor and then adds the offset: 100 * 0.5 - 10 = 40.
		assertEquals(40.0, signal.toPhysical(100), 1e-9);
		// The signal is not active until a text is set, and is active afterwards.
		assertFalse(signal.isActive());
		signal.setCurrentStringValue("open");
		assertEquals("open", signal.getCurrentStringValue());
		assertTrue(signal.isActive());

		signal.getConverter().setBounds(0, 10);
		signal.getConverter().setPrecision(1);
		// A value above the upper bound is cut to it: 12.34 gives 10.
		assertEquals(10.0, signal.getConverter().convertToBack(12.34), 1e-9);
		// Within the bounds the value is rounded to one decimal place: 3.34 gives 3.3.
		assertEquals(3.3, signal.getConverter().convertToBack(3.34), 1e-9);
	}

	@Test
	public void aSignalGroupedIntoAnotherChannelGetsNoMoreValuesOnceRemoved() {
		VisualSignalFactory factory = VisualSignalFactory.get();
		VisualControl control = new VisualControl("c");
		Object channel = new Object();
		VisualSignal first = factory.createSignal(java.awt.Color.red, channel, "a", false, control, null, false);
		VisualSignal second = factory.createSignal(java.awt.Color.red, new Object(), "b", false, control, null, false);
		factory.group(first, second);
		// The second signal is removed before any value is sent, so only the first one, on the
		// channel, takes the 5. Removing the first signal afterwards does not clear the value it
		// already holds.
		factory.remove(second);
		factory.setCurrentValue(channel, 5);
		factory.remove(first);
		assertEquals(5.0, first.getCurrentValue(), 0);
		assertEquals(0.0, second.getCurrentValue(), 0);
	}
}
