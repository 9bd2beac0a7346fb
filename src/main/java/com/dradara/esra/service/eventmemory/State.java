/*
 * Maps the two status bits per event to three display states. Each state carries a display text
 * returned by toString and a resource key.
 */
package com.dradara.esra.service.eventmemory;

/**
 * State of an event in the event memory. The board reports per event bit 0 when the event came
 * and went again since the last erase, bit 1 while it is active.
 */
public enum State {
	/**
	 * NO_ERROR shows "-" while its resource key is "No_error", so display text and key differ.
	 */
	NO_ERROR("-", "No_error"), VOLATILE("Volatile", "Volatile"), CURRENT("Current", "Current");

	private final String text;
	private final String attribute;

	State(String text, String attribute) {
		this.text = text;
		this.attribute = attribute;
	}

	/** the resource key of the state's name */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * An active event is CURRENT even when it also came and went before.
	 */
	public static State parseEsraInt(int value) {
		// Bit 1 is tested first, so values 2 and 3 both give CURRENT.
		if ((value & 0x02) != 0) {
			return CURRENT;
		}
		// Only bit 0 set (value 1) gives VOLATILE.
		if ((value & 0x01) != 0) {
			return VOLATILE;
		}
		// Bits above the lowest two are ignored: 0x04 gives NO_ERROR.
		return NO_ERROR;
	}

	@Override
	public String toString() {
		// Returns the display text, not the enum name, so lists and tables show "-", "Volatile" or
		// "Current".
		return text;
	}
}
