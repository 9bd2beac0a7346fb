/*
 * Works out the program's folder paths from system properties and the environment on every call,
 * so nothing is cached. The log, config, data and temp folders are fixed subfolders of the
 * application data folder.
 */
package com.dradara.esra.winst;

import java.io.File;

/**
 * The folders of the program. The application data folder is below the user's
 * application data (APPDATA, else the home folder); the system property
 * appdataFolder overrides it.
 */
public class WinStFolders {

	private static final String PRODUCT_NAME = "ST03A";
	private static final String FOLDER_NAME = "WinST";

	public static String getProductName() {
		return PRODUCT_NAME;
	}

	/**
	 * @return the name of the program's own folder in the data folders
	 */
	public static String getFolderName() {
		return FOLDER_NAME;
	}

	public static String getInstallFolder() {
		// This is the JVM's working directory, which is the installation folder only when the
		// program is started from there.
		return System.getProperty("user.dir");
	}

	public static String getAppDataFolder() {
		String folder = System.getProperty("appdataFolder");
		// An empty property counts as unset. A set property is used as given, without the product
		// and folder names added below.
		if (folder == null || folder.length() == 0) {
			String base = System.getenv("APPDATA");
			if (base == null || base.length() == 0) {
				base = System.getProperty("user.home");
			}
			// With APPDATA set to D:\AppData this gives D:\AppData\ST03A\WinST on Windows.
			folder = base + File.separator + PRODUCT_NAME + File.separator + FOLDER_NAME;
		}
		return folder;
	}

	public static String getLogFolder() {
		// Built on `getAppDataFolder` at each call, so a later change of the `appdataFolder`
		// property also moves this folder.
		return getAppDataFolder() + File.separator + "Log";
	}

	public static String getConfigFolder() {
		return getAppDataFolder() + File.separator + "Config";
	}

	public static String getDataFolder() {
		return getAppDataFolder() + File.separator + "Data";
	}

	public static String getTempFolder() {
		return getAppDataFolder() + File.separator + "Temp";
	}
}
