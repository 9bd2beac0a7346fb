/*
 * Reads and writes string values through java.util.prefs, taking the user or the system root
 * according to the hive constant. init sets the base node that every access except
 * readFromRootMachineRegistry puts before the sub key, so it must run before the first access;
 * until then values land directly under the root. Reads fall back to the caller's default, and
 * writes flush at once and report failures only on standard error.
 */
package com.dradara.util.platforms.windows.registryhandler;

import java.util.prefs.Preferences;

/**
 * Values that the program keeps in the Windows registry, kept where Java keeps its
 * preferences: the user's values under the user root, the machine's under the system
 * root. The program's own values are below the node product/folder.
 */
public class RegistryHandler {

	/** The user's part of the registry. */
	public static final int CURRENT_USER = 1;
	/** The machine's part of the registry. */
	public static final int LOCAL_MACHINE = 2;

	private static String baseNode = "";

	/**
	 * @param product the name of the program
	 * @param folderName the program's own folder below it
	 */
	public static void init(String product, String folderName) {
		baseNode = product + "/" + folderName;
	}

	private static Preferences node(Preferences root, String base, String subKey) {
		// Sub keys may use registry-style backslashes, which become preference path separators,
		// and leading slashes are dropped so the path stays relative to the root. Example: base
		// "P/F" and sub key "\Tools\Paths" give "P/F/Tools/Paths"; a null sub key gives "P/F".
		String path = subKey == null ? "" : subKey.replace('\\', '/');
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (base.length() > 0) {
			path = path.length() > 0 ? base + "/" + path : base;
		}
		return root.node(path);
	}

	private static Preferences root(int hive) {
		// Any hive other than LOCAL_MACHINE, an unknown number included, uses the user root.
		return hive == LOCAL_MACHINE ? Preferences.systemRoot() : Preferences.userRoot();
	}

	/**
	 * @param hive CURRENT_USER or LOCAL_MACHINE
	 * @return the stored value, or the default when there is none
	 */
	public static Object readFromRegistry(int hive, String subKey, String name, Object defaultValue) {
		try {
			String value = node(root(hive), baseNode, subKey).get(name, null);
			// A stored value is always a String; the Object type only lets the default be of
			// another kind.
			return value == null ? defaultValue : value;
		} catch (IllegalStateException | SecurityException e) {
			return defaultValue;
		}
	}

	public static void writeToRegistry(int hive, String subKey, String name, String value) {
		try {
			Preferences node = node(root(hive), baseNode, subKey);
			node.put(name, value);
			// flush makes the value persistent now rather than whenever the preferences are next
			// written to their store.
			node.flush();
		} catch (Exception e) {
			// Failures, including a failing flush, are only printed; the caller is not told.
			System.err.println("Registry value " + name + " cannot be written: " + e.getMessage());
		}
	}

	public static Object readFromUserRegistry(String subKey, String name, Object defaultValue) {
		return readFromRegistry(CURRENT_USER, subKey, name, defaultValue);
	}

	public static Object readFromMachineRegistry(String subKey, String name, Object defaultValue) {
		return readFromRegistry(LOCAL_MACHINE, subKey, name, defaultValue);
	}

	public static void writeToUserRegistry(String subKey, String name, String value) {
		writeToRegistry(CURRENT_USER, subKey, name, value);
	}

	/**
	 * Reads a value of the machine outside the program's own node.
	 */
	public static Object readFromRootMachineRegistry(String subKey, String name, Object defaultValue) {
		try {
			// The base is empty, so the sub key is taken from the system root and the node set by
			// init plays no part.
			String value = node(Preferences.systemRoot(), "", subKey).get(name, null);
			return value == null ? defaultValue : value;
		} catch (IllegalStateException | SecurityException e) {
			return defaultValue;
		}
	}
}
