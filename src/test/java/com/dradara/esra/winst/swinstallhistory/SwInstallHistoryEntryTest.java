/*
 * Builds one raw release record byte by byte and checks what SwInstallHistoryEntry.parseData reads
 * out of it: user, license, software name, version and release date.
 */
package com.dradara.esra.winst.swinstallhistory;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

public class SwInstallHistoryEntryTest {

    @Test
    public void aReleaseRecordGivesItsReleaserSoftwareAndDateInSeconds() throws Exception {
        byte[] data = new byte[SwInstallHistoryEntry.getRecordSize()];
        byte[] user = "J\u00f6rg".getBytes(StandardCharsets.UTF_8);
        // The text fields start at fixed offsets 0, 20 and 40 with zero bytes after them; the user
        // name is written as UTF-8 and must come back with its umlaut.
        System.arraycopy(user, 0, data, 0, user.length);
        System.arraycopy("LIC-1".getBytes(), 0, data, 20, 5);
        System.arraycopy("TRAIN SW".getBytes(), 0, data, 40, 8);
        data[60] = 1;
        // Bytes 61 to 63 give the version 2.3.4; the date's four bytes from 64 are most
        // significant first, so 0x80 in byte 64 alone makes 0x80000000.
        data[61] = 2;
        data[62] = 3;
        data[63] = 4;
        data[64] = (byte) 0x80; // 2^31 seconds: read unsigned
        SwInstallHistoryEntry entry = new SwInstallHistoryEntry();

        entry.parseData(data, 5, new HashMap<String, String>());

        assertEquals("J\u00f6rg", entry.getUserName());
        assertEquals("LIC-1", entry.getLicenseId());
        assertEquals("TRAIN SW", entry.getSwName());
        assertEquals("2.3.4", entry.getSwVersion());
        assertEquals(new Date(0x80000000L * 1000), entry.getReleaseDate());
    }
}
