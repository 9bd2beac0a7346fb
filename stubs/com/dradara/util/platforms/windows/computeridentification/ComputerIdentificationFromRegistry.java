/*
 * Stand-in for the native Windows service that reads the hardware identifiers of the
 * computer (MAC address, drives, processors, video cards, mother board, BIOS) into the
 * registry. The service is not available: no identifier is ever read or valid.
 */
package com.dradara.util.platforms.windows.computeridentification;

public class ComputerIdentificationFromRegistry {

	public static void deleteComputerIDsFromRegistry() {
	}

	public static void refreshComputerIDsInRegistry() {
	}

	/**
	 * @return false: no identifiers were read
	 */
	public static boolean isReadSerialValid() {
		return false;
	}

	/**
	 * @return false: no serial number was read
	 */
	public static boolean isReadSerial() {
		return false;
	}

	public static String getMacAddress() {
		return "";
	}

	public static String getPhysicalDriverIDs() {
		return "";
	}

	public static String getProcessorsId() {
		return "";
	}

	public static String getVideoCardsID() {
		return "";
	}

	public static String getMotherBoardID() {
		return "";
	}

	public static String getBiosID() {
		return "";
	}

	public static String getLogicalDeviceSerialNumber() {
		return "";
	}

	/**
	 * @return 0: no serial number can be read
	 */
	public static long getVolumeSerialNumber(String drive) {
		return 0L;
	}
}
