/*
 * Gathers hardware identifiers into MachineIdentifiers and writes them out as grouped properties.
 * init clears and refreshes the registry-held computer IDs and waits up to five seconds for a
 * valid read serial. If none appears, it falls back to the C: volume serial. It then always
 * collects the full identifier set. addSystemInformation only reads back what MachineIdentifiers
 * holds; it also records the system date on first use and looks up the host name.
 */
package com.dradara.esra.winst.licensing;

import com.dradara.licensing.LicenseDataFields;
import com.dradara.licensing.MachineIdentifiers;
import com.dradara.util.GroupedProperties;
import com.dradara.util.platforms.ExpirableKeyHandlerWinXP;
import com.dradara.util.platforms.windows.computeridentification.ComputerIdentification;
import com.dradara.util.platforms.windows.computeridentification.ComputerIdentificationFromRegistry;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SystemInformation implements LicenseDataFields {
    public static boolean init() {
        boolean retVal = false;
        ComputerIdentificationFromRegistry.deleteComputerIDsFromRegistry();

        // The deadline is taken before the refresh call, so time spent refreshing counts against
        // the five-second limit.
        long waitEnd = System.currentTimeMillis() + 5000L;
        ComputerIdentificationFromRegistry.refreshComputerIDsInRegistry();
        boolean frozen = true;
        // wait up to five seconds for the registry identifiers to become valid
        while (waitEnd > System.currentTimeMillis()) {
            // Polls every 50 ms, so the 5000 ms limit allows at most about 100 checks.
            if (!ComputerIdentificationFromRegistry.isReadSerialValid()) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                }
            } else {
                frozen = false;
                break;
            }
        }

        // On timeout, the registry IDs are deleted again. If the C: volume serial is positive,
        // MachineIdentifiers is initialised with only that hex ID and every other field null.
        if (frozen) {
            ComputerIdentificationFromRegistry.deleteComputerIDsFromRegistry();
            long oldStyleMachineIdNo = ComputerIdentification.getVolumeSerialNumber("c:\\");
            if (oldStyleMachineIdNo > 0L) {
                // For example, a serial of 43981 becomes "ABCD". The ENGLISH locale keeps the
                // upper-casing independent of the default locale.
                String oldStyleMachineId = Long.toHexString(oldStyleMachineIdNo).toUpperCase(Locale.ENGLISH);
                MachineIdentifiers.init(null, null, null, null, null, null, null, oldStyleMachineId);
            }
        }

        // Runs on both paths and calls MachineIdentifiers.init again, this time with every
        // identifier. The result is true only when the read serial became valid in time.
        collectMachineIdentifiers();
        return !frozen;
    }

    private static void collectMachineIdentifiers() {
        String logDriveIds = "";
        String macAddress = ComputerIdentificationFromRegistry.getMacAddress();
        String physicalDriverIDs = ComputerIdentificationFromRegistry.getPhysicalDriverIDs();
        String processorsId = ComputerIdentificationFromRegistry.getProcessorsId();
        String videoCardsID = ComputerIdentificationFromRegistry.getVideoCardsID();
        String motherBoardID = ComputerIdentificationFromRegistry.getMotherBoardID();
        String biosID = ComputerIdentificationFromRegistry.getBiosID();
        // StringTokenizer treats each '|' as a delimiter and skips empty tokens. So "A||B USB
        // Device||C" yields A, "B USB Device" and C, and the rebuilt string is "A||C".
        StringTokenizer strTokenz = new StringTokenizer(physicalDriverIDs, "||");
        StringBuffer newID = new StringBuffer("");
        if (strTokenz.hasMoreTokens()) {
            while(strTokenz.hasMoreTokens()) {
                String token = strTokenz.nextToken();
                // Drops any entry containing "USB Device"; if every entry is a USB drive the
                // result is empty. Input with no tokens is kept unchanged.
                if (token.indexOf("USB Device") < 0) {
                    if (newID.length() > 0) {
                        newID.append("||");
                    }

                    newID.append(token);
                }
            }
        } else {
            newID.append(physicalDriverIDs);
        }

        physicalDriverIDs = newID.toString();
        long oldStyleMachineIdNo = ComputerIdentificationFromRegistry.getVolumeSerialNumber("c:\\");
        String oldStyleMachineId = null;
        if (oldStyleMachineIdNo > 0L) {
            oldStyleMachineId = Long.toHexString(oldStyleMachineIdNo).toUpperCase(Locale.ENGLISH);
        }

        // Logical drive serials are collected only when isReadSerial is false. Otherwise they stay
        // empty, and the flag records which mode applied.
        if (!ComputerIdentificationFromRegistry.isReadSerial()) {
            logDriveIds = ComputerIdentificationFromRegistry.getLogicalDeviceSerialNumber();
            MachineIdentifiers.setIsReadSerialNumber(false);
        } else {
            MachineIdentifiers.setIsReadSerialNumber(true);
        }

        MachineIdentifiers.init(macAddress, logDriveIds, physicalDriverIDs, processorsId, videoCardsID, motherBoardID, biosID, oldStyleMachineId);
    }

    public static void addSystemInformation(GroupedProperties groupedProperties) {
        groupedProperties.putPropertyValue("System information", "Segment of MAC address", MachineIdentifiers.getMacAddress());
        String logicalDeviceIds = "";
        if (!MachineIdentifiers.isIsReadSerialNumber()) {
            logicalDeviceIds = MachineIdentifiers.getLogDeviceSerialNumber();
        }

        groupedProperties.putPropertyValue("System information", "Logical drive serial number(s)", logicalDeviceIds);
        groupedProperties.putPropertyValue("System information", "Local drive(s) ID", MachineIdentifiers.getPhysicalDriverIDs());
        groupedProperties.putPropertyValue("System information", "Processor ID(s)", MachineIdentifiers.getProcessorsId());
        groupedProperties.putPropertyValue("System information", "Video adapters ID(s)", MachineIdentifiers.getVideoCardsID());
        groupedProperties.putPropertyValue("System information", "MotherBoard ID", MachineIdentifiers.getMotherBoardID());
        groupedProperties.putPropertyValue("System information", "Bios ID", MachineIdentifiers.getBiosID());
        Calendar calendar = Calendar.getInstance();
        // Zero means no date has been recorded yet. The current time is fetched once and stored,
        // so later calls report the same date.
        if (MachineIdentifiers.getCurrentSystemDate() == 0L) {
            MachineIdentifiers.setCurrentSystemDate(ExpirableKeyHandlerWinXP.getInstance().getCurrentTime());
        }

        calendar.setTimeInMillis(MachineIdentifiers.getCurrentSystemDate());
        // The no-argument SimpleDateFormat uses the default locale's short pattern. GMT is forced
        // so the output does not depend on the machine's time zone.
        DateFormat dateFormat = new SimpleDateFormat();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        groupedProperties.putPropertyValue("System information", "Date & Time", dateFormat.format(calendar.getTime()));
        String hostName = null;

        try {
            // If the local host cannot be resolved, the name stays null and is still put into the
            // properties.
            hostName = InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            // host name stays null
        }

        groupedProperties.putPropertyValue("System information", "Hostname", hostName);
    }
}
