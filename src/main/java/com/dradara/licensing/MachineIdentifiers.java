/*
 * Static holder of this machine's identifiers and of two flags about the system information. init
 * sets all identifiers at once, and the setters set the flags. Until then each identifier getter
 * returns null, isIsReadSerialNumber returns false and getCurrentSystemDate returns 0. All state
 * is static, so every caller in the process sees the last values set.
 */
package com.dradara.licensing;

/**
 * The identifiers of this computer that license requests carry and license keys are bound to.
 * They are collected once at start and set with init.
 */
public final class MachineIdentifiers {

    private static String macAddress;
    private static String logDeviceSerialNumber;
    private static String physicalDriverIDs;
    private static String processorsId;
    private static String videoCardsID;
    private static String motherBoardID;
    private static String biosID;
    private static String oldStyleMachineId;
    private static boolean isReadSerialNumber;
    private static long currentSystemDate;

    private MachineIdentifiers() {
    }

    /**
     * A later call replaces all eight identifiers, with null wherever null is passed.
     */
    public static void init(String macAddress, String logDeviceSerialNumber, String physicalDriverIDs, String processorsId,
            String videoCardsID, String motherBoardID, String biosID, String oldStyleMachineId) {
        MachineIdentifiers.macAddress = macAddress;
        MachineIdentifiers.logDeviceSerialNumber = logDeviceSerialNumber;
        MachineIdentifiers.physicalDriverIDs = physicalDriverIDs;
        MachineIdentifiers.processorsId = processorsId;
        MachineIdentifiers.videoCardsID = videoCardsID;
        MachineIdentifiers.motherBoardID = motherBoardID;
        MachineIdentifiers.biosID = biosID;
        MachineIdentifiers.oldStyleMachineId = oldStyleMachineId;
    }

    /**
     * Keys are bound to the old style machine ID, the serial number of the system volume.
     *
     * @param licenseKey the key to be verified
     * @return the machine ID the key has to be bound to, empty if it is not known
     */
    public static String getMachineId(String licenseKey) {
        // Unlike oldStyleMachineID, this never returns null: before init, or when init got null,
        // it gives the empty string.
        return oldStyleMachineId == null ? "" : oldStyleMachineId;
    }

    /**
     * Returns the raw value, which is null before init.
     */
    public static String oldStyleMachineID() {
        return oldStyleMachineId;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static String getLogDeviceSerialNumber() {
        return logDeviceSerialNumber;
    }

    public static String getPhysicalDriverIDs() {
        return physicalDriverIDs;
    }

    public static String getProcessorsId() {
        return processorsId;
    }

    public static String getVideoCardsID() {
        return videoCardsID;
    }

    public static String getMotherBoardID() {
        return motherBoardID;
    }

    public static String getBiosID() {
        return biosID;
    }

    /**
     * Only setIsReadSerialNumber changes this flag; init leaves it alone.
     */
    public static boolean isIsReadSerialNumber() {
        return isReadSerialNumber;
    }

    public static void setIsReadSerialNumber(boolean isReadSerialNumber) {
        MachineIdentifiers.isReadSerialNumber = isReadSerialNumber;
    }

    /**
     * @return the time of the system information, 0 while not set
     */
    public static long getCurrentSystemDate() {
        return currentSystemDate;
    }

    /**
     * Like the flag, this is kept apart from init, so the two can be set in any order.
     */
    public static void setCurrentSystemDate(long currentSystemDate) {
        MachineIdentifiers.currentSystemDate = currentSystemDate;
    }
}
