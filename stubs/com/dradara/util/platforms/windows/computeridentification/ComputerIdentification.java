/*
 * Stand-in for the native Windows library that identifies the computer (volume serial
 * numbers) and keeps the list of expired licence keys. The library is not available:
 * no serial number is read, and every licence key check is refused.
 */
package com.dradara.util.platforms.windows.computeridentification;

public class ComputerIdentification {

	/**
	 * @return false: without the native library no licence key is accepted
	 */
	public static boolean checkLicenseKey(String licenseKey) {
		return false;
	}

	/**
	 * Without the native library the list of expired keys cannot be written; nothing is done.
	 */
	public static void addToExpiriedLicKeyList(String licenseKey) {
	}

	/**
	 * @return the value of the environment variable, "" when it is not set
	 */
	public static String getEnvVariable(String name) {
		String value = System.getenv(name);
		return value == null ? "" : value;
	}

	/**
	 * @return 0: the serial number of a volume cannot be read without the native library
	 */
	public static long getVolumeSerialNumber(String drive) {
		return 0L;
	}
}
