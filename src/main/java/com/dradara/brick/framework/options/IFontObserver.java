/*
 * Receives the new font size, as a float, whenever FontTransmitter.setSize is called.
 */
package com.dradara.brick.framework.options;

/**
 * Observer of the font size chosen for the tables and views.
 */
public interface IFontObserver {

	void setSize(float newSize);
}
