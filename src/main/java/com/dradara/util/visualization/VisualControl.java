/*
 * Base panel for one control of a view: it keeps its signals in display order and its coloured
 * ranges, and turns value changes into throttled repaints. A signal calls requestRefresh from any
 * thread, which only sets a flag. The refresh manager's timer later calls refresh on the event
 * dispatch thread, which repaints when the flag is set and the update rate allows. Subclasses draw
 * from orderedSignalList and ranges.
 */
package com.dradara.util.visualization;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A control of a signal view showing signals, e.g. a meter or a table. Its place and size
 * in the view come from the project's graphical view.
 */
public class VisualControl extends JPanel {

	protected final String title;
	protected final Vector<VisualSignal> orderedSignalList = new Vector<VisualSignal>();
	protected final List<VisualRange> ranges = new ArrayList<VisualRange>();
	/**
	 * Volatile because the threads that deliver values set it and the timer thread reads it.
	 */
	protected volatile boolean haveToUpdateUI = false;
	private int updateRateMillis = 0;
	private long lastUpdate = 0;

	public VisualControl(String title) {
		this.title = title;
		setBackground(Color.white);
	}

	public void setPosX(int x) {
		setLocation(x, getY());
	}

	public void setPosY(int y) {
		setLocation(getX(), y);
	}

	public void setWidth(int width) {
		setSize(width, getHeight());
		setPreferredSize(getSize());
	}

	public void setHeight(int height) {
		setSize(getWidth(), height);
		setPreferredSize(getSize());
	}

	public void addRange(VisualRange range) {
		ranges.add(range);
	}

	/**
	 * @return a signal of this kind of control
	 */
	public VisualSignal createSignal(String name, Color color, boolean forcible, Object channel, boolean forceAllowed) {
		// A signal can be forced only when both the signal itself and the caller allow it.
		return new VisualSignal(name, color, forcible && forceAllowed, channel, this);
	}

	/**
	 * Shows the signal, starting with the value.
	 */
	public void addSignal(VisualSignal signal, int initValue) {
		orderedSignalList.add(signal);
		// Passing false leaves the signal inactive, so the initial value does not count as a value
		// from the unit.
		signal.setCurrentValue(initValue, false);
	}

	public Vector<VisualSignal> getSignals() {
		return orderedSignalList;
	}

	/**
	 * @param millis the least time between two repaints caused by new values
	 */
	public void setUIUpdateRate(int millis) {
		updateRateMillis = millis;
	}

	/**
	 * Marks the control for a repaint by the refresh manager.
	 */
	public void requestRefresh() {
		haveToUpdateUI = true;
	}

	/**
	 * Repaints the control when new values have come, at most at the update rate.
	 */
	public void refresh() {
		long now = System.currentTimeMillis();
		if (haveToUpdateUI && now - lastUpdate >= updateRateMillis) {
			// The flag is cleared before repainting, so a value arriving during the repaint sets
			// it again and is drawn on a later tick. For example, with a 250 ms rate and 100 ms
			// ticks, after a repaint at tick 0 the next one can come at tick 300 at the earliest.
			haveToUpdateUI = false;
			lastUpdate = now;
			updateUI();
			repaint();
		}
	}

	/**
	 * Removes the pop-up menu that the view set.
	 */
	protected void restoreMenu() {
		super.setComponentPopupMenu(null);
	}

	protected void setFontSize(float newSize) {
		Font font = getFont();
		if (font != null) {
			setFont(font.deriveFont(newSize));
		}
	}

	/**
	 * @return the range holding the value, null when there is none
	 */
	protected VisualRange findRange(double value) {
		// When ranges overlap, the first one added that holds the value wins.
		for (VisualRange range : ranges) {
			if (range.contains(value)) {
				return range;
			}
		}
		return null;
	}
}
