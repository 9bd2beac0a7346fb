/*
 * An empty subclass of the UI settings transmitter whose only constructor is private.
 */
package com.dradara.util;

/**
 * The transmitter of the user interface settings, under its older name.
 */
public class UITransmitter extends com.dradara.util.ui.UITransmitter {

	private UITransmitter() {
	}
}
