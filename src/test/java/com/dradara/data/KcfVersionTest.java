/*
 * Checks how KcfVersion is built from bytes or from text, how it prints, and how compareValues
 * orders versions and then dates.
 */
package com.dradara.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class KcfVersionTest {

    @Test
    public void readsFourBytesAndText() {
        // Read from offset 1, so the leading 9 is skipped; of the four bytes 0, 1, 3, 4 the text
        // shows the last three, and the major is 1.
        KcfVersion v = new KcfVersion(new byte[] {9, 0, 1, 3, 4}, 1);
        assertEquals("1.3.4", v.toString());
        assertEquals(1, v.getMajor());
        // With the byte 2, minor and patch print padded to two digits and the leading V is
        // ignored; with 0, a lone 2 fills out to 2.0.0.
        assertEquals("1.03.04", new KcfVersion((byte) 2, "V1.3.4").toString());
        assertEquals("2.0.0", new KcfVersion((byte) 0, "2").toString());
    }

    @Test
    public void comparesVersionsThenDates() {
        KcfVersion v12 = new KcfVersion((byte) 0, "1.2");
        KcfVersion v110 = new KcfVersion((byte) 0, "1.10");
        // Parts compare as numbers, not as text, so 1.2 ranks below 1.10.
        assertTrue(KcfVersion.compareValues(v12, null, v110, null) < 0);
        // 1.2 and 1.2.0 compare equal, so the dates decide: 2000 is later than 1000, so the first
        // ranks higher.
        assertTrue(KcfVersion.compareValues(v12, new Date(2000), new KcfVersion((byte) 0, "1.2.0"), new Date(1000)) > 0);
        // Equal versions where one date is null compare as 0, so the other date is ignored.
        assertEquals(0, KcfVersion.compareValues(v12, new Date(2000), v12, null));
    }
}
