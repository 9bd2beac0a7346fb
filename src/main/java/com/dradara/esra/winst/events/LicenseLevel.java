/*
 * Immutable pairing of an access level's display name and code. toString returns the name so a
 * combo box shows it directly.
 */
package com.dradara.esra.winst.events;

/**
 * An access level the events can be filtered by, as shown in a combo box: its name and its code,
 * the bit of the events' read permission that grants it.
 */
public class LicenseLevel {

	private final int code;
	private final String name;

	public LicenseLevel(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return name;
	}
}
