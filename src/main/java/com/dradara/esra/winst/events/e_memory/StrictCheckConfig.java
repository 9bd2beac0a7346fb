/*
 * Stores the strict check flag per user and machine in Settings, defaulting to true when nothing
 * is stored; the controller reads it only for access rights of 4 or more.
 */
package com.dradara.esra.winst.events.e_memory;

import com.dradara.util.Settings;

public class StrictCheckConfig {

	private static final boolean DEFAULT_STRICT_CHECK = true;
	private static final String STRICT_CHECK_KEY = "strictCheckNeeded";

	private static Settings config = new Settings();

	public static boolean isStrictCheckNeeded() {
		return config.getUserAndMachineSpecificValue(STRICT_CHECK_KEY, DEFAULT_STRICT_CHECK);
	}

	public static void setStrictCheckNeeded(boolean strictCheckNeeded) {
		config.setUserAndMachineSpecificValue(STRICT_CHECK_KEY, strictCheckNeeded);
	}

}
