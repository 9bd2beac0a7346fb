/*
 * Static access to one per-user, per-machine boolean setting that switches event display between
 * names and descriptions.
 */
package com.dradara.esra.winst.events.common;

import com.dradara.util.Settings;

/**
 * Whether events are shown by their description instead of their name. The choice is kept in
 * the settings.
 */
public class EventDisplaySettings {

	private static final String SHOW_DESCRIPTION_KEY = "Events.showDescription";
	private static final Settings settings = new Settings();

	private EventDisplaySettings() {
	}

	public static boolean isShowDescription() {
		// Stored as the text true or false. A missing key gives the default false, and any text
		// other than true, ignoring case, reads as false.
		return Boolean.valueOf(settings.getUserAndMachineSpecificValue(SHOW_DESCRIPTION_KEY, "false"));
	}

	public static void setShowDescription(boolean showDescription) {
		settings.setUserAndMachineSpecificValue(SHOW_DESCRIPTION_KEY, Boolean.toString(showDescription));
	}

	/** the event memory window shows the description panel when descriptions are shown */
	public static boolean isDescriptionDisplayed() {
		// Returns the same value as isShowDescription.
		return isShowDescription();
	}
}
