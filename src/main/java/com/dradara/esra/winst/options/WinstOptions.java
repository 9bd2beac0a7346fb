/*
 * Holds the program-wide options in one eagerly created instance, reached as
 * getInstance().getGeneralOptions(). The nested general options object reads and writes each value
 * through a Settings object built from the nested class.
 */
package com.dradara.esra.winst.options;

import com.dradara.util.Settings;

/**
 * Options of the program that are not bound to a plug-in, kept in the settings of the user
 * on this machine.
 */
public final class WinstOptions {

	/**
	 * General behaviour of the program.
	 */
	public static final class GeneralOptions {

		private static final String RECENT_FILE_LIST = "recentFileList";

		/**
		 * Every value of the general options is read and written through this one object, under
		 * keys such as RECENT_FILE_LIST.
		 */
		private final Settings settings = new Settings(GeneralOptions.class);

		private GeneralOptions() {
		}

		/**
		 * @return whether opened projects are added to the list of recent projects; true
		 *         unless the user turned it off
		 */
		public boolean isRecentFileListEnabled() {
			// Falls back to true when nothing has been stored yet for this user and machine.
			return settings.getUserAndMachineSpecificValue(RECENT_FILE_LIST, true);
		}

		public void setRecentFileListEnabled(boolean enabled) {
			settings.setUserAndMachineSpecificValue(RECENT_FILE_LIST, enabled);
		}
	}

	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static final WinstOptions instance = new WinstOptions();

	private final GeneralOptions generalOptions = new GeneralOptions();

	private WinstOptions() {
	}

	public static WinstOptions getInstance() {
		return instance;
	}

	public GeneralOptions getGeneralOptions() {
		return generalOptions;
	}
}
