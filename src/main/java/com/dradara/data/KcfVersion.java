/*
 * Holds a KCF software version as a type plus three numbers. The version is built from four raw
 * bytes or parsed from text, and the class compares and prints it.
 */
package com.dradara.data;

import java.util.Date;

/**
 * A software version as the KCF format stores it: four bytes, a type followed by major, minor
 * and build number.
 */
public class KcfVersion {

    private final byte type;
    private final int major;
    private final int minor;
    private final int build;

    /** Reads the four bytes at offset. */
    public KcfVersion(byte[] buff, int offset) {
        // The type byte stays signed; the other three are masked to the range 0 to 255, so byte
        // 0xFF reads as 255, not -1. The array must hold four bytes from offset.
        type = buff[offset];
        major = buff[offset + 1] & 0xFF;
        minor = buff[offset + 2] & 0xFF;
        build = buff[offset + 3] & 0xFF;
    }

    /** Reads up to three numbers from the text, e.g. "1.2.3" or "V01.02"; missing ones are 0. */
    public KcfVersion(byte type, String text) {
        this.type = type;
        int[] n = new int[3];
        int i = 0;
        if (text != null) {
            // Splitting on runs of non-digits turns V01.02 into an empty part, 01 and 02. The
            // empty part is skipped, giving 1.2.0, and numbers past the third are ignored.
            for (String part : text.split("\\D+")) {
                if (part.length() > 0 && i < n.length) {
                    n[i++] = Integer.parseInt(part);
                }
            }
        }
        major = n[0];
        minor = n[1];
        build = n[2];
    }

    public int getMajor() {
        return major;
    }

    /**
     * Compares the versions, and the dates when the versions are equal and both dates are known.
     * Returns a negative number, zero or a positive number as the first is older, equal or newer.
     */
    public static int compareValues(KcfVersion v1, Date d1, KcfVersion v2, Date d2) {
        // The type is not compared; dates only break a tie, and a missing date leaves the tie at
        // zero.
        int c = Integer.compare(v1.major, v2.major);
        if (c == 0) {
            c = Integer.compare(v1.minor, v2.minor);
        }
        if (c == 0) {
            c = Integer.compare(v1.build, v2.build);
        }
        if (c == 0 && d1 != null && d2 != null) {
            c = d1.compareTo(d2);
        }
        return c;
    }

    /** Type 2 (MPC boards) shows minor and build with two digits, others as plain numbers. */
    @Override
    public String toString() {
        // With type 2, version 1.5.3 prints as 1.05.03.
        return type == 2 ? String.format("%d.%02d.%02d", major, minor, build) : major + "." + minor + "." + build;
    }
}
