/*
 * Holds one signal's state for painting and forcing: the last value from the unit, a text value,
 * the force value fitted by its converter, and whether the unit is active. Every change of value
 * or state calls requestRefresh on the parent control, which repaints later; a null parent just
 * skips that. Forced values pass through the converter, while values read from the unit are stored
 * as given.
 */
package com.dradara.util.visualization;

import java.awt.Color;

/**
 * A signal shown in a control: its current value, read from the unit, and the value it
 * is forced to. While the unit does not answer, the signal is inactive.
 */
public class VisualSignal {

	/**
	 * Fits values into the bounds and the precision of the signal's channel.
	 */
	public static class ValueConverter {

		private double min = Double.NEGATIVE_INFINITY;
		private double max = Double.POSITIVE_INFINITY;
		private int precision = -1;

		public void setBounds(double min, double max) {
			this.min = min;
			this.max = max;
		}

		/**
		 * @param precision the number of decimals kept, -1 for all
		 */
		public void setPrecision(int precision) {
			this.precision = precision;
		}

		/**
		 * Converts a value entered by the user back into the signal's range: like convert,
		 * fitted into the bounds and the precision.
		 */
		public double convertToBack(double value) {
			return convert(value);
		}

		/**
		 * Clamps first, then rounds to the given number of decimals. With bounds 0 to 10 and
		 * precision 1, 12.3 becomes 10.0, and 3.456 becomes 3.5 because round(34.56) is 35,
		 * divided by 10. The default infinite bounds and precision -1 return the value unchanged.
		 */
		public double convert(double value) {
			double v = Math.max(min, Math.min(max, value));
			if (precision >= 0) {
				double scale = Math.pow(10, precision);
				v = Math.round(v * scale) / scale;
			}
			return v;
		}
	}

	protected final String name;
	protected final Color color;
	protected final boolean forcible;
	protected final Object channel;
	protected final VisualControl parent;
	/**
	 * False until the unit sends a value; getColor uses it to show the signal in gray.
	 */
	protected boolean signalState = false;
	protected double currentValue = 0;
	/** The current value as text, for signals whose values are texts. */
	protected String currentStringValue = "";
	protected double forcibleValue = 0;
	protected final ValueConverter v_con = new ValueConverter();
	protected double factor = 1;
	protected double offset = 0;

	public VisualSignal(String name, Color color, boolean forcible, Object channel, VisualControl parent) {
		this.name = name;
		this.color = color;
		this.forcible = forcible;
		this.channel = channel;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the colour of the signal, gray while it is inactive
	 */
	public Color getColor() {
		return signalState ? color : Color.gray;
	}

	public Object getChannel() {
		return channel;
	}

	public boolean isForcible() {
		return forcible;
	}

	/**
	 * @return whether the unit has sent a value since the signal was last disabled
	 */
	public boolean isActive() {
		return signalState;
	}

	public double getCurrentValue() {
		return currentValue;
	}

	/**
	 * Takes a value read from the unit; the signal becomes active.
	 */
	public void setCurrentValue(double value) {
		setCurrentValue(value, true);
	}

	/**
	 * @param active whether the value comes from the unit and makes the signal active
	 */
	public void setCurrentValue(double value, boolean active) {
		currentValue = value;
		if (active) {
			// Passing false keeps the current state rather than clearing it, so an inactive signal
			// stays inactive and an active one stays active.
			signalState = true;
		}
		if (parent != null) {
			parent.requestRefresh();
		}
	}

	public String getCurrentStringValue() {
		return currentStringValue;
	}

	/**
	 * Takes a text value read from the unit; the signal becomes active.
	 */
	public void setCurrentStringValue(String value) {
		// A null text is stored as an empty string.
		currentStringValue = value == null ? "" : value;
		signalState = true;
		if (parent != null) {
			parent.requestRefresh();
		}
	}

	public double getForcibleValue() {
		return forcibleValue;
	}

	public void setForcibleValue(double value) {
		forcibleValue = v_con.convert(value);
	}

	public void setDefaultForceValue(double value) {
		setForcibleValue(value);
	}

	/**
	 * Sets how the unit's values become physical values: value * factor + offset.
	 */
	public void setFactorOffset(double factor, double offset) {
		this.factor = factor;
		this.offset = offset;
	}

	public double getFactor() {
		return factor;
	}

	public double getOffset() {
		return offset;
	}

	/**
	 * @return the physical value of a value of the unit
	 */
	public double toPhysical(double value) {
		// For example, a unit value of 100 with factor 0.1 and offset -5 gives 5.0.
		return value * factor + offset;
	}

	public ValueConverter getConverter() {
		return v_con;
	}

	public void setSignalState(boolean enabled) {
		// Requests a repaint so that the colour switch between gray and the signal's own colour
		// shows.
		signalState = enabled;
		if (parent != null) {
			parent.requestRefresh();
		}
	}

	public void disableSignalState() {
		setSignalState(false);
	}
}
