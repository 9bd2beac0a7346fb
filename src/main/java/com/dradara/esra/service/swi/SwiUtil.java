/*
 * Decides whether an application file may be downloaded, using three overloads that each add one
 * check and then delegate inward. The connection overload requires a non-null connection and reads
 * its device type. The node overload checks the node range. The base overload maps each device
 * type to the file types it accepts.
 */
package com.dradara.esra.service.swi;

import com.dradara.data.ApplicationFile;
import com.dradara.data.ApplicationFile.AppFileType;
import com.dradara.esra.comm.AbstractConnection;
import com.dradara.esra.comm.DEVICE_TYPE;

/**
 * Which application files can be downloaded over which connection. Over CAN and the serial line
 * the boot loader takes HEX and KCF files; over Ethernet the unit takes HEX (packed into the KCF
 * container), S-record, KCF and BCL15A files; a DCU V3 takes its own KCF files. The target node
 * must be a board node (1 to 30).
 */
public class SwiUtil {

	private SwiUtil() {
	}

	/**
	 * A null type or device type gives false, and so does any device type not listed. For example,
	 * Binary_S_Record over CAN gives false, but over ETHERNET_USB it gives true.
	 */
	public static boolean canBeDownloaded(ApplicationFile.AppFileType type, DEVICE_TYPE deviceType) {
		if (type == null || deviceType == null) {
			return false;
		}
		switch (deviceType) {
		case CAN:
		case UNCONNECTED_SERIAL_DEVICE:
			return type == AppFileType.HexFile || type == AppFileType.Kcf;
		case ETHERNET:
		case ETHERNET_FORCE_MODE:
		case ETHERNET_USB:
			return type == AppFileType.HexFile || type == AppFileType.Binary_S_Record || type == AppFileType.Kcf
					|| type == AppFileType.BCL15A;
		case DCU_V3:
			return type == AppFileType.DCU_Kcf;
		default:
			return false;
		}
	}

	public static boolean canBeDownloaded(ApplicationFile.AppFileType type, DEVICE_TYPE deviceType, short node) {
		// The range test runs first, so node 0 or 31 returns false without looking at the device
		// type.
		return node >= 1 && node <= 30 && canBeDownloaded(type, deviceType);
	}

	public static boolean canBeDownloaded(ApplicationFile.AppFileType type, AbstractConnection connection, short node) {
		// A null connection returns false before getDeviceType is ever called.
		return connection != null && canBeDownloaded(type, connection.getDeviceType(), node);
	}
}
