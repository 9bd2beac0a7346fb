/*
 * Passes on `WinstContext.getVersion`, so it needs the application context to be set first.
 */
package com.dradara.esra.winst;

/**
 * The version of the program.
 */
public class VersionInfo {

	public static String getVersion() {
		return WinstContext.getVersion();
	}
}
