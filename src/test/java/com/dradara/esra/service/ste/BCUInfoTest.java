/*
 * Builds a raw STE version 5 record byte by byte and checks that BCUInfo.parseData reads each
 * field from its fixed offset. The map given to parseData links a hardware STN to a board name. An
 * entry naming MPC01 switches the version strings to the long form with two-digit minor parts.
 */
package com.dradara.esra.service.ste;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.junit.Test;

public class BCUInfoTest {

    /** A record of STE version 5: the fixed fields, then 120 bytes of position information. */
    private static byte[] record() {
        // The array is sized by getRecordSize(5), so the record has exactly the length the parser
        // expects for version 5.
        byte[] data = new byte[BCUInfo.getRecordSize(5)];
        data[0] = 5;
        data[1] = 1;
        // The test expects these twelve digits back as "STN 12345/67890".
        put(data, 6, "123456789012");
        // The trailing spaces are padding; the firmware type is expected back as "CB12A".
        put(data, 18, "CB12A   ");
        put(data, 26, "987654321000");
        // Bytes 1, 2, 3 come back as firmware version "1.2.3".
        put(data, 38, 1, 1, 2, 3);
        put(data, 42, "24.12.26");
        // A name field that starts with 0xFE is expected to give an empty application name.
        put(data, 50, 0xFE, 'A', 'P', 'P');
        put(data, 58, "555554444400");
        put(data, 70, 1, 4, 5, 6);
        put(data, 74, "01.02.25");
        return data;
    }

    private static void put(byte[] data, int pos, String text) {
        System.arraycopy(text.getBytes(), 0, data, pos, text.length());
    }

    private static void put(byte[] data, int pos, int... bytes) {
        for (int i = 0; i < bytes.length; i++) {
            data[pos + i] = (byte) bytes[i];
        }
    }

    @Test
    public void aRecordIsReadFieldByFieldAtItsFixedOffsets() throws Exception {
        BCUInfo info = new BCUInfo(0);
        info.parseData(record(), 5, new HashMap<String, String>());

        assertEquals(5, info.getNodeNumber());
        assertEquals(1, info.getState());
        assertEquals("", info.getHardwareRevision());
        assertEquals("STN 12345/67890", info.getHardwareSTN());
        assertEquals("CB12A", info.getFirmwareType());
        assertEquals("1.2.3", info.getFirmwareVersion());
        assertEquals(new SimpleDateFormat("dd.MM.yy").parse("24.12.26"), info.getFirmwareDate());
        assertEquals("", info.getApplicationName());
        assertEquals("555554444400", info.getApplicationArticle());
        assertEquals("4.5.6", info.getApplicationVersion());
        assertEquals(5, info.getPosInfo().getNodeNumber());
    }

    @Test
    public void anMpcBoardGetsItsVersionsInTheLongForm() throws Exception {
        HashMap<String, String> catalog = new HashMap<String, String>();
        catalog.put("STN 12345/67890", "MPC01");
        BCUInfo info = new BCUInfo(0);
        info.parseData(record(), 5, catalog);

        // In the long form each part after the first has two digits: bytes 1, 2, 3 give "1.02.03".
        assertEquals("1.02.03", info.getFirmwareVersion());
        assertEquals("4.05.06", info.getApplicationVersion());
    }
}
