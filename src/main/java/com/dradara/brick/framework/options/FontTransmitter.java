/*
 * A singleton that holds the font size for tables and views, 12 by default. It builds fonts and
 * row heights from that size and passes every new size to the registered IFontObserver elements.
 */
package com.dradara.brick.framework.options;

import com.dradara.util.Transmitter;

import java.awt.Font;

/**
 * Keeps the font size chosen for the tables and views and tells its observers when it
 * changes.
 */
public class FontTransmitter extends Transmitter {

	private static final FontTransmitter instance = new FontTransmitter();

	private static final String FONT_NAME = "SansSerif";

	private float size = 12f;

	private FontTransmitter() {
	}

	public static FontTransmitter getInstance() {
		return instance;
	}

	/**
	 * @return the font of the chosen size
	 */
	public static Font getCurrentFont() {
		// Builds a new plain SansSerif font on every call, using the size rounded to whole points.
		return new Font(FONT_NAME, Font.PLAIN, instance.getIntSize());
	}

	/**
	 * @return the transmitter, which holds the font options
	 */
	public static FontTransmitter getFontOptions() {
		return instance;
	}

	public float getSize() {
		return size;
	}

	public int getIntSize() {
		return Math.round(size);
	}

	/**
	 * @return the height of a table row for the font size
	 */
	public int getRowHeight() {
		// The row height is four thirds of the size, rounded: 12 gives 16, and 10 gives 13.33,
		// which rounds to 13.
		return Math.round(size * 4 / 3);
	}

	public void setSize(float newSize) {
		// The size is stored before the observers are told, so an observer that reads getSize sees
		// the new value.
		size = newSize;
		// Only elements of the transmitter that implement IFontObserver are notified, and they get
		// the exact float size, not the rounded one.
		for (IFontObserver observer : elements(IFontObserver.class)) {
			observer.setSize(newSize);
		}
	}
}
