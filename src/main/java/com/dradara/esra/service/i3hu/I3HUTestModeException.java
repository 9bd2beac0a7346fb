/*
 * Signals that the unit did not report test mode within the handler's three attempts; it carries
 * no message.
 */
package com.dradara.esra.service.i3hu;

public class I3HUTestModeException extends Exception {

	I3HUTestModeException() {
		
	}
}
